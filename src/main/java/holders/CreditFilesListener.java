package holders;

/** Opens one file of a credit documents list: a stored one by its local path, or a new one to download. */
public interface CreditFilesListener {
    void downloadFile(String bankRecordId, String name, String path, boolean edit);
}
