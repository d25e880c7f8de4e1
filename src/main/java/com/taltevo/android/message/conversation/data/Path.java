package com.taltevo.android.message.conversation.data;

import java.util.HashMap;

/**
 * A name in a tree of paths ("/ConversationMessage/12"), each path made once and kept, so the
 * object loaded for it (a PathObject) is found again on the next load.
 */
public class Path {

    private static final Path ROOT = new Path(null, "");

    private final Path parent;
    private final String segment;
    private final HashMap<String, Path> children = new HashMap<>();
    private PathObject object;

    private Path(Path parent, String segment) {
        this.parent = parent;
        this.segment = segment;
    }

    public static Path fromString(String s) {
        Path path = ROOT;
        for (String segment : s.split("/")) {
            if (segment.length() > 0) {
                path = path.getChild(segment);
            }
        }
        return path;
    }

    public Path getChild(int id) {
        return getChild(String.valueOf(id));
    }

    public Path getChild(String segment) {
        synchronized (Path.class) {
            Path child = children.get(segment);
            if (child == null) {
                child = new Path(this, segment);
                children.put(segment, child);
            }
            return child;
        }
    }

    public PathObject getObject() {
        synchronized (Path.class) {
            return object;
        }
    }

    public void setObject(PathObject object) {
        synchronized (Path.class) {
            this.object = object;
        }
    }

    /** Forgets every path and its object (another user logged on). */
    public static void clearAll() {
        synchronized (Path.class) {
            ROOT.children.clear();
        }
    }

    @Override
    public String toString() {
        return parent == null ? "" : parent.toString() + "/" + segment;
    }
}
