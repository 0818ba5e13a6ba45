// Stand-in for androidx.emoji2's EmojiCompat.get(): the one process-wide instance.
package unnamed;

public final class EmojiRegistry {
    public static final EmojiRegistry INSTANCE = new EmojiRegistry();

    public static EmojiRegistry get() {
        return INSTANCE;
    }
}
