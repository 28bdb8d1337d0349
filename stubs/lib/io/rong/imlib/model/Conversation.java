// Stand-in for RongCloud's Conversation: only its ConversationType is used.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
