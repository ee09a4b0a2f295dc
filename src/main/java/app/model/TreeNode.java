/*
 * Mutable tree node that holds identity strings, a parent link, maps for children, extras,
 * listeners and attributes, an enabled flag and a session; all start null or false.
 */
package app.model;

import android.util.SparseArray;

import java.util.HashMap;

public final class TreeNode
{
    public String id;
    public String tag;
    public String text;
    public String label;
    public HashMap children;
    public HashMap extras;
    public SparseArray sparseExtras;
    public TreeNode parent;
    public boolean enabled;
    public HashMap listeners;
    public app.bank.SessionService session;
    public HashMap attributes;
    
    public TreeNode() {
        super();
    }
}
