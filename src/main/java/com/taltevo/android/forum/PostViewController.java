/*
 * Keeps the two PostView objects that render a post, one for its content and one for its embedded
 * part, and rebuilds them only when the post's view types change. bindData compares a combined
 * type code with the last one bound, then either reuses each view or creates it by reflection. It
 * then binds the post to whichever views exist. getContentView and getEmbedView expose the
 * resulting Android views, and the static helpers give the combined code and how many codes there
 * are.
 */
package com.taltevo.android.forum;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.embed.Empty;

import java.lang.reflect.Constructor;

public class PostViewController {
    private static final String TAG = PostViewController.class.getName();

    private final Activity context;
    private final PostHandler handler;
    private final boolean inDetail;

    private PostView contentView;
    private PostView embedView;
    /**
     * Combined code of the last bound post; -1 marks that nothing has been bound, so a first call
     * with any other code counts as changed.
     */
    private int targetViewType = -1;

    public PostViewController(Activity context, PostHandler handler) {
        this.context = context;
        this.handler = handler;
        this.inDetail = false;
    }

    public PostViewController(Activity context, PostHandler handler, boolean inDetail) {
        this.context = context;
        this.handler = handler;
        this.inDetail = inDetail;
    }

    public boolean bindData(Post post) {
        boolean changed = false;

        int currentType = getViewType(post);
        if (targetViewType != currentType) {
            changed = true;
        }

        if (changed) {
            // A view is kept only if its own type equals the new code; for example, two posts with
            // the same content type but different embed types share the content view, and only the
            // embed view is rebuilt.
            if (contentView == null) {
                // do nothing
            } else if (contentView.getType() == post.getContentViewType()) {
                // do nothing
            } else {
                contentView = null;
            }
            if (contentView != null) {
                // re-use
            } else {
                contentView = createContentView(post.getContentViewType());
            }

            if (embedView == null) {
                // do nothing
            } else if (embedView.getType() == post.getEmbedViewType()) {
                // do nothing
            } else {
                embedView = null;
            }
            if (embedView != null) {
                // re-use
            } else {
                embedView = createEmbedView(post.getEmbedViewType());
            }

        }

        if (contentView == null) {
            // nothing to bind
        } else {
            // Binding runs on every call, changed or not, so reused views always show the current
            // post.
            contentView.bindData(post, inDetail);
        }

        if (embedView == null) {
            // nothing to bind
        } else {
            embedView.bindData(post, inDetail);
        }

        targetViewType = currentType;

        // True means getContentView or getEmbedView may now return different View objects than
        // before.
        return changed;
    }

    private PostView createContentView(byte type) {
        PostView view = null;

        if (PostContentViewType.NONE.getCode() == type) {
            // do nothing
        } else {
            Class<? extends PostView> clazz = PostContentViewType.fromCode(type).getClazz(inDetail);
            if (clazz != null) {
                try {
                    // Each view class needs a public constructor taking (Activity, PostHandler,
                    // byte); a missing constructor or a failure inside it is printed and
                    // swallowed.
                    Constructor<? extends PostView> constructor = clazz.getConstructor(new Class<?>[]{Activity.class, PostHandler.class, byte.class});
                    view = constructor.newInstance(context, handler, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (view != null) {
                // created successfully
            } else {
                // A type that maps to no class or fails to construct falls back to an Empty view
                // that carries the UNSUPPORT code in place of the requested one.
                view = new Empty(context, handler, PostContentViewType.UNSUPPORT.getCode());
            }
        }

        return view;
    }

    /**
     * Follows the same steps as createContentView, using PostEmbedViewType: NONE gives null, and a
     * failure gives an Empty with the embed UNSUPPORT code.
     */
    private PostView createEmbedView(byte type) {
        PostView view = null;

        if (PostEmbedViewType.NONE.getCode() == type) {
            // do nothing
        } else {
            Class<? extends PostView> clazz = PostEmbedViewType.fromCode(type).getClazz(inDetail);
            if (clazz != null) {
                try {
                    Constructor<? extends PostView> constructor = clazz.getConstructor(new Class<?>[]{Activity.class, PostHandler.class, byte.class});
                    view = constructor.newInstance(context, handler, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (view != null) {
                // created successfully
            } else {
                view = new Empty(context, handler, PostEmbedViewType.UNSUPPORT.getCode());
            }
        }

        return view;
    }

    public View getContentView() {
        View view = null;

        if (contentView != null)
            view = contentView.getView();

        return view;
    }

    public View getEmbedView() {
        View view = null;

        if (embedView != null)
            view = embedView.getView();

        return view;
    }

    /* 静态帮助 */
    public static int getViewType(Post post) {
        int viewType = 0;

        if (post == null) {
            // a missing post maps to type 0
        } else {
            // Content code is the major part and embed code the minor part: with an embed size of
            // 4, content 2 and embed 1 give 2*4+1 = 9. Codes stay distinct only while each embed
            // code is below PostEmbedViewType.getSize().
            viewType = post.getContentViewType() * PostEmbedViewType.getSize() + post.getEmbedViewType();
        }

        return viewType;
    }

    public static int getViewTypeCount() {
        // When both codes run from zero to their size minus one, the largest combined code is this
        // product minus one, so every code falls in [0, count).
        return PostContentViewType.getSize() * PostEmbedViewType.getSize();
    }

}
