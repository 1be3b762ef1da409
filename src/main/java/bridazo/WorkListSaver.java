package bridazo;

import java.util.Date;

/**
 * Used to periodically save the contents of the SFTSecTran worklist.
 */
public class WorkListSaver extends Thread
{
    /* tracks the worklist being saved */
    private WorkList target = null;

    /**
     * The interval is in milliseconds, as passed to sleep. 500 stays when the property is absent,
     * unparsable, or zero or below.
     */
    private int saveInterval = 500;

    /**
     * volatile lets the loop see setFinish from another thread.
     */
    private volatile boolean finish = false;

    /**
     * Used to terminate the thread safely.
     * @param finish
     * if set to true, worker exits at the next loop check
     */
    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /**
     * Start the thread that will save a worklist.
     * @param target
     * @param name
     */
    public WorkListSaver(WorkList target, String name) {
        super(name);
        this.target = target;

        try {
            String saveIntervalTemp = SftSecTranApp.iniPropertyFile.getProperty("saveInterval", Integer.toString(saveInterval));
            int newSaveInterval = Integer.parseInt(saveIntervalTemp.trim());
            if (newSaveInterval > 0) {
                saveInterval = newSaveInterval;
            }
        } catch (Exception e){
            System.err.println(new Date() + " : Failed to parse saveInterval from sftclient properties file");
        }

    }

    /**
     * Run the worklist saver.
     * The worklist is saved, then the thread sleeps for the save
     * interval, until finish is set.
     */
    @Override
    public void run() {
        super.run();
        try {
            // Each pass saves before sleeping, so the first save is immediate. A finish request
            // can wait up to one interval and gets no final save.
            while (!finish) {
                if (target != null) {
                    target.save();
                }
                sleep(saveInterval);
            }
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
