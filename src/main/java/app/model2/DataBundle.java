package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable, so whatever is stored in it must be serializable too.
 */
public final class DataBundle implements Serializable {

    public ArrayList entries;
    public HashMap index;

}
