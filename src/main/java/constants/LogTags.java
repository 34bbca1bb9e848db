package constants;

/**
 * Names the log tag of the download messages.
 */
public class LogTags {
}
