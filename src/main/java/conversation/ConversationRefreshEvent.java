package conversation;

/**
 * EventBus event: the conversation list has new data to show.
 */
public class ConversationRefreshEvent {
}
