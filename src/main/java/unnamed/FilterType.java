package unnamed;

/**
 * Which mails a folder list shows.
 */
public enum FilterType {
    ALL, UN_READ, FLAGGED, WITH_ATTACHMENTS
}
