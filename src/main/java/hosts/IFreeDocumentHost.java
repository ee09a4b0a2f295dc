package hosts;

/**
 * A petition form screen (corporate card, credit, service petitions): a free-form request to the
 * bank rather than a payment document.
 */
public interface IFreeDocumentHost {
}
