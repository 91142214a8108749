package com.talvotix.software.common.event;

/**
 * Flag shared between a long running job and whoever may cancel it. A new event is not cancelled.
 */
public class CancellationEvent {

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isNotCancelled() {
		return !cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
