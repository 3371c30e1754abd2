package weaver.fw.com.util;

/**
 * The kinds of draft kept for a conversation: the text being typed and the text of a reply.
 */
public enum DraftType {
    TEXT_DRAFT,
    REPLAY_DRAFT
}
