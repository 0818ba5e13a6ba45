/*
 * Bridges a one-shot platform OutcomeReceiver to a Resumable. Whichever of onResult or onError
 * arrives first flips the inherited flag from false to true and resumes the continuation, with
 * errors wrapped by Kotlin's Result failure. Any later call is ignored.
 */
package unnamed;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver
{
	
    public final Resumable continuation;

	public ContinuationOutcomeReceiver(final Resumable continuation) {
		super(false);
		this.continuation = continuation;
	}

	@Override
    public final void onResult(final Object obj) {
		if (this.compareAndSet(false, true)) {
			this.continuation.resume(obj);
		}
	}
	@Override
	public final void onError(final Throwable t) {
		if (this.compareAndSet(false, true)) {
			this.continuation.resume(ResultKt.createFailure(t));
		}
	}

	public final String toString() {
		return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
	}
}
