package unnamed;

/**
 * The detail screen's model: the mail itself comes from the store through the view model, so it
 * holds nothing of its own.
 */
public class MailDetailModel {
}
