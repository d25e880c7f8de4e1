/*
 * Builds the form configuration for a new post from a numeric content category and two forum IDs.
 * getEditor is the only public entry point: it maps the category to one private builder. Each
 * builder creates a PostEditor subclass, sets titleFormat and contentFormat templates whose ${...}
 * placeholders name the keys of the views it adds, and then appends views in a fixed order through
 * addEditView. Most builders share one rule: a "visible_scope" submenu is added only when
 * defaultForumId equals ForumHelper.getDefaultForumId() or, failing that, when targetForumId is 0.
 * No state is kept between calls, and every call returns a newly constructed editor.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditDateTimePicker;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditText;
import com.taltevo.android.editor.EditVerticalDivider;
import com.taltevo.android.editor.EditVote;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.category.CategoryConstants;

/**
 * The class implements three constant interfaces, which puts their constants in scope without
 * qualification, but the category tests in getEditor compare against plain long literals.
 */
public class PostEditorConfigs implements CategoryConstants, AppConstants, ForumConstant {
    /**
     * The log tag is the fully qualified class name, and the debug log in getEditor is its only
     * use here.
     */
    private static final String TAG = PostEditorConfigs.class.getName();

    /**
     * Never returns null: every branch assigns postEditor, and any category not listed falls
     * through to the same topic builder as category 1. For example, contentCategory 9999 yields
     * topic(context, targetForumId, defaultForumId). feedback and bulletin take only the context,
     * so for categories -1 and 1003 the two forum IDs have no effect.
     */
    public static PostEditor getEditor(Context context, long contentCategory, long embedAppId, long targetForumId, long defaultForumId) {
        // Logs all four inputs before branching, so the log records which category and forum IDs
        // chose the editor.
        ELog.d(TAG, "contentCategory = " + contentCategory + ", embedAppId = " + embedAppId +
                ", targetForumId = " + targetForumId + ", defaultForumId = " + defaultForumId);
        // 类型判断
        PostEditor postEditor;
        // The checks run top to bottom using exact long equality. Each literal appears in only one
        // branch, so branch order changes nothing except that the final else catches everything
        // left over.
        if (1L == contentCategory) {
            postEditor = topic(context, targetForumId, defaultForumId);
        } else if (-1L == contentCategory) {
            postEditor = feedback(context);
        } else if (1010L == contentCategory) {
            postEditor = activity(context, targetForumId, defaultForumId);
        } else if (-2L == contentCategory) {
            postEditor = general(context, targetForumId, defaultForumId);
        } else if (1007L == contentCategory) {
            postEditor = usedAndRental(context, targetForumId, defaultForumId);
        } else if (1008L == contentCategory) {
            postEditor = freeStuff(context, targetForumId, defaultForumId);
        } else if (1009L == contentCategory) {
            postEditor = lostAndFound(context, targetForumId, defaultForumId);
        } else if (1004L == contentCategory ||
                1005L == contentCategory ||
                1006L == contentCategory ||
                1012L == contentCategory ||
                102021L == contentCategory ||
                102022L == contentCategory ||
                102023L == contentCategory) {
            // tag starts as null, but the outer condition admits only the seven values tested
            // below. Exactly one inner branch therefore overwrites it before organizationTask is
            // called. These seven categories share one builder and differ only in this localized
            // title prefix.
            String tag = null;

            if (1004L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_repairs);
            } else if (1005L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_consult);
            } else if (1006L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_complain);
            } else if (1012L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_emergency_help);
            } else if (102021L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_cleaning);
            } else if (102022L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_house_keeping);
            } else if (102023L == contentCategory) {
                tag = context.getString(R.string.forum_editor_tag_maintenance);
            }

            // For example, category 1005 passes the text of forum_editor_tag_consult, which
            // organizationTask places in front of ${edit1} in the title template.
            postEditor = organizationTask(context, targetForumId, defaultForumId, tag);
        } else if (1011L == contentCategory) {
            postEditor = vote(context, targetForumId, defaultForumId);
        } else if (1003L == contentCategory) {
            postEditor = bulletin(context);
        } else {
            postEditor = topic(context, targetForumId, defaultForumId);
        }
        return postEditor;
    }

    /**
     * Builds the basic editor: a title text field keyed "edit1", a divider, a body field keyed
     * "edit2" and an attachments view. The audience and category pickers are appended after these
     * only under the forum-ID rule below.
     */
    private static PostEditor topic(Context context, long targetForumId, long defaultForumId) {
        PostEditorOfDefault editor = new PostEditorOfDefault(context);
        // Only ${edit1} and ${edit2} refer to views added here, matched by the keys given to the
        // two EditText views. The text before the pipe is fixed.
        editor.titleFormat = "话题 | ${edit1}";
        editor.contentFormat = "${edit2}";
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));

        // Both branches add the same four views, so the effect is an OR of the two conditions.
        // With defaultForumId equal to the helper's default, or with targetForumId 0, the pickers
        // appear. With a nonzero target and a different default, the editor ends at the
        // attachments view.
        if (defaultForumId==ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditVerticalDivider(null, true));
            // Both submenus pass 3 as their first argument, so only their keys, "visible_scope"
            // and "category_constant", tell them apart.
            editor.addEditView(new EditSubMenu(3, "category_constant", context, context.getString(R.string.forum_choose_content_category), context.getString(R.string.forum_choose_topic_type)));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditVerticalDivider(null, true));
            editor.addEditView(new EditSubMenu(3, "category_constant", context, context.getString(R.string.forum_choose_content_category), context.getString(R.string.forum_choose_topic_type)));
        }
        return editor;
    }

    /**
     * The feedback editor ignores forum IDs and adds no pickers: a title field, a divider, a
     * detail field and attachments. Its title template is the title text alone, with no prefix.
     */
    private static PostEditor feedback(Context context) {
        PostEditorOfDefault editor = new PostEditorOfDefault(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.forum_editor_feedback_content), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_detail_note)));
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    // 综合类型的处理
    private static PostEditor general(Context context, long targetForumId, long defaultForumId) {
        // Unlike topic, the audience submenu comes first, framed by gap lines, and the category
        // submenu comes last, so the title and body fields sit between them.
        PostEditorOfGeneral editor = new PostEditorOfGeneral(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        // Same OR rule as in topic. Here the submenu uses the six-argument EditSubMenu overload
        // with false as the last argument, while topic uses the five-argument form.
        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range), false));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range), false));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        // The category submenu is added unconditionally here, whereas topic adds it only together
        // with the audience picker.
        editor.addEditView(new EditSubMenu(3, "category_constant", context, context.getString(R.string.forum_choose_content_category), context.getString(R.string.forum_choose_topic_type)));
        return editor;
    }

    // 活动的处理
    private static PostEditor activity(Context context, long targetForumId, long defaultForumId) {
        // Builds the largest form in this class: title and body fields, attachments, start and end
        // pickers, location and tag submenus, and two check boxes.
        PostEditorOfActivities editor = new PostEditorOfActivities(context);
        editor.titleFormat = "活动 | ${edit1}";
        // The content template puts ${startTime}, ${endTime} and ${location} before ${edit2},
        // matching the keys of the pickers and submenu added below. The "tag" submenu and both
        // check boxes have no placeholder in either template.
        editor.contentFormat = "开始: ${startTime}\n结束: ${endTime}\n活动地点: ${location}\n${edit2}";

        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        // Both date-time pickers pass the same resource for their two text arguments and load the
        // selector_date_time_picker drawable through ContextCompat, once for each picker.
        editor.addEditView(new EditDateTimePicker(4, "startTime", context, context.getString(R.string.start_time), context.getString(R.string.start_time), ContextCompat.getDrawable(context, R.drawable.selector_date_time_picker), true));
        editor.addEditView(new EditDateTimePicker(5, "endTime", context, context.getString(R.string.end_time), context.getString(R.string.end_time), ContextCompat.getDrawable(context, R.drawable.selector_date_time_picker), true));
        editor.addEditView(new EditSubMenu(6, "location", context, context.getString(R.string.topic_activity_location), context.getString(R.string.map_actionbar_title), true));
        // The tag submenu passes the string_empty resource as its second text and false as its
        // last argument, where the location submenu passes true.
        editor.addEditView(new EditSubMenu(7, "tag", context, context.getString(R.string.forum_post_tag), context.getString(R.string.string_empty), false));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        // The two check boxes differ in id, key, label and final flag (true for need_confirm,
        // false for support_sign). Both pass false as their fourth argument.
        editor.addEditView(new EditCheckBox(8, "need_confirm", context.getString(R.string.topic_activity_need_confirm), false, true));
        editor.addEditView(new EditCheckBox(9, "support_sign", context.getString(R.string.topic_activity_support_sign), false, false));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        return editor;
    }


    // 投票的处理
    private static PostEditor vote(Context context, long targetForumId, long defaultForumId) {
        // Builds the poll editor. After the body field it adds an EditVote keyed "vote" with 10 as
        // its second argument and no attachments view.
        PostEditorOfPoll editor = new PostEditorOfPoll(context);
        editor.titleFormat = "投票 | ${edit1}";
        // Only ${edit2} and ${time} appear in the body template. "time" is the key of the deadline
        // picker added below, while "vote", "multiple" and "anonym" have no placeholder.
        editor.contentFormat = "${edit2}\n截止时间: ${time}";

        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }

        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditVote("vote", 10));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        // The numeric ids here do not follow the order of addition: "multiple" (5) is added before
        // "time" (4), and "anonym" (6) comes last. When editing this list, don't assume that id
        // order matches the order of the views.
        editor.addEditView(new EditCheckBox(5, "multiple", context.getString(R.string.forum_post_support_multi_choice), false, true));
        editor.addEditView(new EditDateTimePicker(4, "time", context, context.getString(R.string.forum_post_due_date), context.getString(R.string.forum_post_end_date), ContextCompat.getDrawable(context, R.drawable.selector_date_time_picker), true));
        editor.addEditView(new EditCheckBox(6, "anonym", context.getString(R.string.forum_post_as_anonymous_user), false, false));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));

        return editor;
    }

    // 报事请求的处理
    private static PostEditor organizationTask(Context context, long targetForumId, long defaultForumId, String tag) {
        // Shared by the seven categories grouped in getEditor, with tag as the only per-category
        // input. Apart from the class created, the view list is the same as the one built by
        // usedAndRental, freeStuff and lostAndFound.
        PostEditorOrganizationTask editor = new PostEditorOrganizationTask(context);
        // The prefix is joined straight to the placeholder with no separator, unlike the "X | "
        // templates elsewhere. A null tag would become the literal text "null" through string
        // concatenation, but getEditor always sets one.
        editor.titleFormat = tag+"${edit1}";
        editor.contentFormat = "${edit2}";

        // Same OR rule on the two forum IDs as the other builders: either a matching default forum
        // or a zero target adds the audience submenu.
        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));

        return editor;
    }

    // 租赁和二手
    private static PostEditor usedAndRental(Context context, long targetForumId, long defaultForumId) {
        // usedAndRental, freeStuff and lostAndFound build identical templates and view lists and
        // differ only in the PostEditor subclass they create. Anything that tells these three
        // forms apart must come from that subclass.
        PostEditorUsedAndRental editor = new PostEditorUsedAndRental(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    // 闲置物品
    private static PostEditor freeStuff(Context context, long targetForumId, long defaultForumId) {
        // The views and templates are the same as in usedAndRental; only a PostEditorFreeStuff is
        // created instead.
        PostEditorFreeStuff editor = new PostEditorFreeStuff(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    // 失物招领
    private static PostEditor lostAndFound(Context context, long targetForumId, long defaultForumId) {
        // The views and templates are the same as in usedAndRental; only a PostEditorLostAndFound
        // is created instead.
        PostEditorLostAndFound editor = new PostEditorLostAndFound(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        if (defaultForumId == ForumHelper.getDefaultForumId()) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (0 == targetForumId) {
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * The bulletin editor ignores both forum IDs and always adds the audience submenu, framed by
     * gap lines, before the title field. It uses the seven-argument EditSubMenu overload with two
     * false flags and adds no category submenu.
     */
    private static PostEditor bulletin(Context context) {
        PostEditorBulletin editor = new PostEditorBulletin(context);
        editor.titleFormat = "公告 | ${edit1}";
        editor.contentFormat = "${edit2}";
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        editor.addEditView(new EditSubMenu(3, "visible_scope", context, context.getString(R.string.topic_content_title_send_to), context.getString(R.string.forum_choose_visible_range), false, false));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        editor.addEditView(new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE));
        editor.addEditView(new EditVerticalDivider(null, true));
        editor.addEditView(new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content)));
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }
}
