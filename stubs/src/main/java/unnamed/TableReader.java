// Stand-in for FlatBuffers' Table: a table at position in buffer, read through its vtable.
package unnamed;

import java.nio.ByteBuffer;

public final class TableReader {
    public final Object buffer;
    public final int position;

    public TableReader(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    // The field's offset from position, or 0 when the vtable has no such field.
    public int offset(int vtableOffset) {
        ByteBuffer bb = (ByteBuffer) this.buffer;
        int vtable = this.position - bb.getInt(this.position);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }
}
