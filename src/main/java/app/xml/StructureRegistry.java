package app.xml;

import android.content.res.AssetManager;

import app.database.DatabaseHelper;
import app.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The document structures by document type, read once from the assets dynamic_structures/*.xml:
 * for each type its fields (TreeNode.attributes, name to ColumnDef) and its form views
 * (TreeNode.listeners, view id to the fields of each group). The documents load their metadata
 * and form groups from here.
 */
public final class StructureRegistry {

    private final HashMap<String, TreeNode> structures = new HashMap<>();

    public StructureRegistry(AssetManager assets) {
        try {
            ArrayList files = DatabaseHelper.listXmlFiles(assets, "dynamic_structures");
            if (files == null) {
                return;
            }
            // Like DatabaseHelper, the handler matches elements by local name, so the parser must
            // be namespace-aware.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            StructureXmlHandler handler = new StructureXmlHandler();
            for (String file : (ArrayList<String>) files) {
                // A file that cannot be read is skipped; the others still load.
                try {
                    parser.parse(assets.open("dynamic_structures/" + file), handler);
                    structures.put(handler.structure.tag, handler.structure);
                } catch (Exception e) {}
            }
        } catch (Exception e) {}
    }

    /**
     * The structure of a document type. A type no asset describes gets an empty one under its own
     * name, so its documents keep their type but have no metadata fields and no form groups.
     */
    public TreeNode getStructure(String type) {
        TreeNode node = structures.get(type);
        if (node == null) {
            node = new TreeNode();
            node.tag = type;
            node.attributes = new HashMap<>();
            node.listeners = new HashMap<>();
        }
        return node;
    }
}
