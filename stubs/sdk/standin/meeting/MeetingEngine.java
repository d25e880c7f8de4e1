package standin.meeting;

/**
 * Stand-in for the video meeting engine (the outside SDK behind plugin/videoconf/VideoMeeting): no media and
 * no meeting service. It takes a host's start (host id, token and meeting number from the app's server) or a
 * join (meeting number, display name), refuses what lacks them, and keeps the meeting the phone is in until
 * the user leaves it ({@link #leave()}, the engine's own hang-up), which it reports to its listener.
 */
public class MeetingEngine {

    public static final int OK = 0;
    public static final int ERROR_INVALID_ARGUMENTS = 1;
    public static final int ERROR_IN_MEETING = 2;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_IN_MEETING = 2;

    /** What the engine tells the app when its meeting ends on the phone. */
    public interface Listener {
        void onMeetingLeft(String meetingNo);
    }

    private static final MeetingEngine sEngine = new MeetingEngine();

    private Listener mListener;
    private String mMeetingNo;
    private String mName;
    private boolean mHost;

    public static MeetingEngine get() {
        return sEngine;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public synchronized int start(String hostId, String token, String meetingNo, String name) {
        if (isEmpty(hostId) || isEmpty(token)) {
            return ERROR_INVALID_ARGUMENTS;
        }
        return enter(meetingNo, name, true);
    }

    public synchronized int join(String meetingNo, String name) {
        return enter(meetingNo, name, false);
    }

    private int enter(String meetingNo, String name, boolean host) {
        if (isEmpty(meetingNo)) {
            return ERROR_INVALID_ARGUMENTS;
        }
        if (mMeetingNo != null) {
            return ERROR_IN_MEETING;
        }
        mMeetingNo = meetingNo;
        mName = name;
        mHost = host;
        return OK;
    }

    /** The user leaves the meeting (or, as its host, ends it). */
    public void leave() {
        String left;
        synchronized (this) {
            left = mMeetingNo;
            mMeetingNo = null;
        }
        if (left != null && mListener != null) {
            mListener.onMeetingLeft(left);
        }
    }

    public synchronized int getStatus() {
        return mMeetingNo == null ? STATUS_IDLE : STATUS_IN_MEETING;
    }

    public synchronized String getMeetingNo() {
        return mMeetingNo;
    }

    public synchronized String getName() {
        return mName;
    }

    public synchronized boolean isHost() {
        return mMeetingNo != null && mHost;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
