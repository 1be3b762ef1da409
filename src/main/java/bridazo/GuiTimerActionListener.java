/*
 * Refreshes the activity list display on each timer tick. Each tick first reports, at most once
 * per listener, that the panel's control thread has stopped. Then, if the activity list reports a
 * change, it fetches the entries as strings and rebuilds the panel's shared static list model from
 * them. Fixed character positions in each entry pick a status icon and a text color, and
 * comma-separated fields feed a ListItem. Selections survive the rebuild by matching item ids
 * between the old and the new model, and exceptions in a tick are printed, not rethrown.
 */
package bridazo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;

//------------------------------------------------------------------------------
public class GuiTimerActionListener implements ActionListener
{
    // ------------------------------------------------------------------
    // Refresh
    // ------------------------------------------------------------------
    /**
     * Class constructor
     * 
     * @param bDebug
     *            Debug mode
     * @param guiPanel
     *            Main Panel
     * @param activityList
     *            Activity list class object
     */
    public GuiTimerActionListener(boolean bDebug, SftSecTranPanel guiPanel,
            ActivityList activityList)
    {
        i_bDebug = bDebug;
        i_guiPanel = guiPanel;
        i_activityList = activityList;
        // Load icon graphics
        URL icon = this.getClass().getResource("failed.gif");
        // Each icon is resolved with getResource relative to this class, so the gif files are
        // looked up in the same package as the class.
        i_failedIcon = new ImageIcon(icon);
        icon = this.getClass().getResource("inprogress.gif");
        i_inprogressIcon = new ImageIcon(icon);
        icon = this.getClass().getResource("ok.gif");
        i_okIcon = new ImageIcon(icon);
        icon = this.getClass().getResource("inprogressdelayed.gif");
        i_inprogressDelayedIcon = new ImageIcon(icon);
        icon = this.getClass().getResource("warning.gif");
        i_warningIcon = new ImageIcon(icon);
        icon = this.getClass().getResource("blacklist.gif");
        i_blackListIcon = new ImageIcon(icon);
    }

    private boolean i_bDebug = false;
    private SftSecTranPanel i_guiPanel = null;
    private ActivityList i_activityList = null;
    private ImageIcon i_failedIcon = null;
    private ImageIcon i_inprogressIcon = null;
    private ImageIcon i_inprogressDelayedIcon = null;
    private ImageIcon i_okIcon = null;
    private ImageIcon i_warningIcon = null;
    private ImageIcon i_blackListIcon = null;

    /**
     * Set once the defunct-client notice has been printed; nothing here resets it, so the notice
     * appears at most once for the life of this listener.
     */
    private boolean notifyHungProcess = false;

    // --------------------------------------------------------------------------
    // The Timer's actionPerformed method will be called every time 'timeout'
    // occurs. This will happen until the timer is stopped.
    // --------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event)
    {
        try
        {

            // Notify once if the control thread is no longer alive
            if (!ClientParms.i_bTemporaryParmsFlag
                    && i_guiPanel != null
                    && i_guiPanel.getControlThread() != null
                    && !i_guiPanel.getControlThread().isAlive()
                    && !notifyHungProcess)
            {
                // Reached only when temporary parms are not in use, a control thread exists and is
                // no longer alive, and no notice has been given yet; the notice goes both to
                // standard error and to the panel's output area.
                System.err.println("MSFT Client is defunct. Please restart the process ");
                
                SftSecTranPanel.outputTextArea
                        .append("MSFT Client is defunct. Please restart the process ");                
                
                // Latching the flag keeps later ticks from repeating the notice while the thread
                // stays dead.
                notifyHungProcess = true;
            }

            // The display is rebuilt only when the activity list reports a change, so idle ticks
            // leave the list and its selection untouched.
            if (i_activityList.isChanged())
            {
                // The command result is cast to String[]; a null result clears the display, and a
                // result of any other type throws a ClassCastException that the catch below
                // reports.
                displayActivity((String[]) i_activityList.activityCommand('g', "reset"), 0);
            }
        }
        catch (Exception e)
        {
            // Any failure during a tick lands here, including a malformed entry in
            // displayActivity, and is printed rather than passed back to the timer.
            System.out.println("GuiTimerActionListener: actionPerformed(): Exception: "
                    + e.toString());
            e.printStackTrace();
        }
    }

    // ===========================================================================================
    // Display Activity List
    // ===========================================================================================
    private void displayActivity(String[] activityList, int iSelectionDisplacement)
    {
        if (i_bDebug)
            System.out.println("GuiTimerActionListener: displayActivity(): Start.");

        // No activity list, so clear the display
        if (activityList == null)
        {
            // A null array empties the shared model and refreshes the list view without touching
            // the saved selection logic below.
            if (i_bDebug)
                System.out.println(
                        "GuiTimerActionListener: displayActivity(): activity list is null.");
            SftSecTranPanel.s_model.clear();
            SftSecTranPanel.activityList.repaint();
            SftSecTranPanel.activityList.revalidate();
            return;
        }

        // Add current activity to model
        ListItem li;
        String activityMsg = null;
        if (SftSecTranPanel.s_bClearSelectionFlag)
        {
            // The panel's one-shot flag drops the current selection before it is captured, so this
            // rebuild restores nothing; resetting the flag limits that to a single rebuild.
            SftSecTranPanel.s_bClearSelectionFlag = false;
            SftSecTranPanel.activityList.clearSelection();
        }

        // Indices and values are captured before the model is swapped; the values are the old
        // ListItem objects whose ids are looked up later, and iIndexs has the same length, so each
        // slot can be rewritten in place.
        int[] iIndexs = SftSecTranPanel.activityList.getSelectedIndices();
        Object[] selectedActivities = SftSecTranPanel.activityList.getSelectedValues();

        // The view is pointed at s_model2 while s_model is cleared and refilled, so the visible
        // list is not bound to the model being rebuilt; it is switched back after the selections
        // are remapped.
        SftSecTranPanel.activityList.setModel(SftSecTranPanel.s_model2);
        SftSecTranPanel.s_model.clear();

        int iNumOfActivities = activityList.length;

        if (i_bDebug)
            System.out.println(
                    "GuiTimerActionListener: displayActivity(): activity list array size = "
                            + iNumOfActivities);

        ImageIcon icon = null;
        String strIcon = null;

        for (int i = 0; i < iNumOfActivities; i++)
        { // Load from array
            // Fields come from the raw entry split on commas, and fields 1, 3, 5 and 6 are read
            // below, so each entry needs at least seven fields or an
            // ArrayIndexOutOfBoundsException ends the tick. The comma-free copy keeps the same
            // length, so its character positions match the raw entry.
            String[] saActivityFields = activityList[i].split(","); // split into
                                                                    // fields
            activityMsg = activityList[i].replace(',', ' ');
            // Find out icon
            if (activityMsg.charAt(14) == 'f')
            {
                // Character 14 picks the icon: 'f' failed, 'i' in progress, 'd' delayed, 'w'
                // warning, 'b' blacklist. strIcon stores the same letter.
                icon = i_failedIcon;
                strIcon = "f";
            }
            else if (activityMsg.charAt(14) == 'i')
            {
                icon = i_inprogressIcon;
                strIcon = "i";
            }
            else if (activityMsg.charAt(14) == 'd')
            {
                icon = i_inprogressDelayedIcon;
                strIcon = "d";
            }
            else if (activityMsg.charAt(14) == 'w')
            {
                icon = i_warningIcon;
                strIcon = "w";
            }
            else if (activityMsg.charAt(14) == 'b')
            {
                icon = i_blackListIcon;
                strIcon = "b";
            }
            else
            {
                // Any other character, including one of those letters in another case, falls
                // through to the ok icon with code "o".
                icon = i_okIcon;
                strIcon = "o";
            }
            // Character 13 picks the text color: 'B' black, 'r' red, 'g' (0,160,0), 'y'
            // (190,170,0), 'p' (150,0,220), anything else (0,100,255). For example, an entry with
            // 'r' at 13 and 'f' at 14 shows red text with the failed icon.
            if (activityMsg.charAt(13) == 'B')
            {
                // Every color branch passes the same arguments: the first 13 characters, the text
                // from character 15 on, trimmed fields 5, 6, 1 and 3 in that order, then the
                // chosen icon and its code letter.
                li = new ListItem(activityMsg.substring(0, 13), Color.black,
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");

            }
            else if (activityMsg.charAt(13) == 'r')
            {
                li = new ListItem(activityMsg.substring(0, 13), Color.red,
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");
            }
            else if (activityMsg.charAt(13) == 'g')
            {
                li = new ListItem(activityMsg.substring(0, 13), new Color(0, 160, 0),
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");
            }
            else if (activityMsg.charAt(13) == 'y')
            {
                li = new ListItem(activityMsg.substring(0, 13), new Color(190, 170, 0),
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");
            }
            else if (activityMsg.charAt(13) == 'p')
            {
                li = new ListItem(activityMsg.substring(0, 13), new Color(150, 0, 220),
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");
            }
            else
            { // blue
                // Any color letter not matched above lands here.
                li = new ListItem(activityMsg.substring(0, 13), new Color(0, 100, 255),
                        activityMsg.substring(15), saActivityFields[5].trim(),
                        saActivityFields[6].trim(), saActivityFields[1].trim(), icon, strIcon,
                        saActivityFields[3].trim());
                SftSecTranPanel.s_model.addElement(li);
                if (i_bDebug)
                    System.out.println("GuiTimerActionListener: displayActivity(): message id=-"
                            + li.getId() + "-");
            }
        }

        // Maintaining selections
        for (int i = 0; i < selectedActivities.length; i++)
        {
            // Each previously selected item is remapped by a case-insensitive id match against the
            // rebuilt model. For example, if items with ids A and C were selected at 0 and 2 and
            // the rebuilt model holds C, B, A, the array becomes {2, 0}.
            li = (ListItem) selectedActivities[i];
            if (i_bDebug)
                System.out
                        .println("GuiTimerActionListener: displayActivity(): selected message id=-"
                                + li.getId() + "-");
            int modelSize = SftSecTranPanel.s_model.getSize();
            iIndexs[i] = -1; // no longer listed: not selected
            for (int j = 0; j < modelSize; j++)
            {
                ListItem listItem = (ListItem) SftSecTranPanel.s_model.getElementAt(j);
                if (li.getId().equalsIgnoreCase(listItem.getId()))
                {
                    // The break keeps the first matching position even when several rebuilt items
                    // share the id.
                    iIndexs[i] = j;
                    break;
                }

            }
        }
        // s_model is rebound before selecting so that the remapped indices refer to the rebuilt
        // entries, not to s_model2.
        SftSecTranPanel.activityList.setModel(SftSecTranPanel.s_model);
        SftSecTranPanel.activityList.setSelectedIndices(iIndexs); // maintain
                                                                  // selections

        SftSecTranPanel.activityList.repaint();
        // Revalidating after the repaint lets the list recompute its layout for the new number of
        // entries.
        SftSecTranPanel.activityList.revalidate();

        if (i_bDebug)
            System.out.println("GuiTimerActionListener: displayActivity(): Exit.");
    }

}
