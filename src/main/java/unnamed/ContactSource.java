package unnamed;

/**
 * Data source behind the contact screen; the contact itself comes from the intent.
 */
public class ContactSource {
}
