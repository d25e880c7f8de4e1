package com.taltevo.android.forum;

public interface ForumConstant {
    /** Forum id that stands for "the current community's default forum"; the editor resolves it. */
    long DEFAULT_FORUM = 0L;
}
