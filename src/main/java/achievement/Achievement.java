/*
 * Tracks one achievement's progress toward a target and marks it completed, enqueuing its title
 * with the in-game notification pool when that happens. configure sets the type, target, reward,
 * title and lock state, clears progress, and picks from the type whether completion notifies.
 * Three flags gate updates. locked makes the progress setters, complete and checkCompletion return
 * early. stopped blocks setProgress, setProgressAboveTarget, setProgressLocking and addProgress,
 * while completed prevents repeat notifications. resetProgress clears stopped, progress and
 * completed but keeps locked.
 */
package achievement;

import com.zensarel.game.zombieage2.pool.NotificationInGamePool;

public class Achievement {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;

    private String title;
    private int progress;
    private int target;
    private int reward;
    private boolean completed;
    private boolean stopped;
    private boolean locked;

    private int type;
    /**
     * Chosen by configure from the type; when false, completion through the setters, complete and
     * checkCompletion is silent, while addProgress still notifies.
     */
    private boolean autoNotify;

    public Achievement(int type, int target) {
        this.type = type;
        this.target = target;
        this.progress = 0;
    }

    /**
     * A value below target stops the achievement, so later calls are ignored until resetProgress
     * or setStopped(false). For example, with target 10, setProgress(7) stops it and a following
     * setProgress(12) changes nothing. A value at or above target completes it, notifying only on
     * the first completion.
     */
    public void setProgress(int inProgress) {
        if (stopped) {
            return;
        }

        if (locked) {
            return;
        }

        this.progress = inProgress;
        if (this.progress < target) {
            stopped = true;
            return;
        }

        if (!completed && autoNotify) {
            NotificationInGamePool.getInstance().enqueue(getTitle(), true);
        }

        completed = true;
    }

    /**
     * Unlike setProgress, this ignores the stopped flag and returns once completed, so a low value
     * still stops the achievement but a later value reaching the target can complete it.
     */
    public void setProgressNotify(int inProgress) {
        if (locked) {
            return;
        }

        if (completed) {
            return;
        }

        this.progress = inProgress;
        if (this.progress < target) {
            stopped = true;
            return;
        }

        if (!completed && autoNotify) {
            NotificationInGamePool.getInstance().enqueue(getTitle(), true);
        }

        completed = true;
    }

    /**
     * Inverse check: values at or below target complete it and a value above target stops it. For
     * example, with target 5, passing 3 completes it, and passing 6 stops it and blocks later
     * calls.
     */
    public void setProgressAboveTarget(int inProgress) {
        if (stopped) {
            return;
        }

        if (locked) {
            return;
        }

        this.progress = inProgress;
        if (this.progress > target) {
            stopped = true;
            return;
        }

        if (!completed && autoNotify) {
            NotificationInGamePool.getInstance().enqueue(getTitle(), true);
        }

        completed = true;
    }

    // Completes the achievement without checking the target value.
    public void complete() {
        if (completed) {
            return;
        }

        if (locked) {
            return;
        }

        if (!completed && autoNotify) {
            NotificationInGamePool.getInstance().enqueue(getTitle(), true);
        }

        completed = true;
    }

    // Completes the achievement when the target matches and the given value is below the reward.
    public void checkCompletion(int target, int inReward) {
        if (completed) {
            return;
        }

        if (locked) {
            return;
        }

        if (target != this.target) {
            return;
        }

        if (inReward >= reward) {
            return;
        }

        if (!completed && autoNotify) {
            NotificationInGamePool.getInstance().enqueue(getTitle(), true);
        }

        completed = true;
    }

    // Locks the achievement once the progress reaches the target, without notifying.
    public void setProgressLocking(int inProgress) {

        if (locked) {
            return;
        }

        if (stopped) {
            return;
        }

        this.progress = inProgress;
        if (this.progress >= target) {
            this.locked = true;
        }
    }

    public int getProgress() {
        return this.progress;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return this.type;
    }

    public int getReward() {
        return this.reward;
    }

    public String getDescription() {
        return null;
    }

    public int getTarget() {
        return this.target;
    }

    /**
     * Accumulates deltas rather than replacing the value, and notifies on first reaching the
     * target whether or not autoNotify is set. For example, with target 10 and progress 8,
     * addProgress(3) gives 11 and completes.
     */
    public void addProgress(int addProgress) {
        if (locked) {
            return;
        }

        if (stopped) {
            return;
        }

        this.progress += addProgress;

        if (this.progress >= target) {
            if (!completed) {
                NotificationInGamePool.getInstance().enqueue(getTitle(), true);
            }

            completed = true;
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * Leaves locked, type, target, reward and title untouched.
     */
    public void resetProgress() {
        this.stopped = false;
        this.progress = 0;
        this.completed = false;
    }

    /**
     * Resets progress first, so reconfiguring a completed or stopped achievement starts it fresh;
     * locked is then assigned directly, bypassing the one-way rule in setLocked.
     */
    public void configure(int type, int target, int reward, String title, boolean locked) {
        this.resetProgress();

        this.type = type;
        this.target = target;
        this.reward = reward;
        this.locked = locked;
        this.title = title;
        // Types 0, 4 and 6 complete silently; every other value, including ones outside 0 to 10,
        // notifies.
        switch (type) {
            case TYPE_0:
                this.autoNotify = false;
                break;
            case TYPE_1:
                this.autoNotify = true;
                break;
            case TYPE_2:
                this.autoNotify = true;
                break;
            case TYPE_3:
                this.autoNotify = true;
                break;
            case TYPE_4:
                this.autoNotify = false;
                break;
            case TYPE_5:
                this.autoNotify = true;
                break;
            case TYPE_6:
                this.autoNotify = false;
                break;
            case TYPE_7:
                this.autoNotify = true;
                break;
            case TYPE_8:
                this.autoNotify = true;
                break;
            case TYPE_9:
                this.autoNotify = true;
                break;
            case TYPE_10:
                this.autoNotify = true;
                break;
            default:
                this.autoNotify = true;
                break;
        }
    }

    /**
     * Ignored while locked, so the stopped state of a locked achievement is frozen.
     */
    public void setStopped(boolean stopped) {
        if (locked) {
            return;
        }

        this.stopped = stopped;
    }

    /**
     * One-way: once locked, it cannot be unlocked here; only configure can clear it.
     */
    public void setLocked(boolean locked) {
        if (this.locked) {
            return;
        }

        this.locked = locked;
    }

    /**
     * No lock or notification checks, so completion set here never enqueues a notification.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
