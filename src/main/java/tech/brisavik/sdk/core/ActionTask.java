/*
 * A Runnable that delivers one outcome to a CancelListener, chosen by taskType: an error
 * completion, a result completion, onCancel or onClose. Most codes call the listener directly, and
 * unknown codes fall to onClose.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

public final class ActionTask implements Runnable
{
    public final int taskType;
    public final CancelListener target;

    public ActionTask(final CancelListener target, int taskType)
    {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run()
    {
        // onComplete always gets exactly one non-null argument. It is a RenneTiaError in the
        // second slot for codes 0, 1, 6, 7, 10, 12, 14 and 15, and a PcError in the first slot for
        // codes 8, 9, 11 and 13.
        switch (this.taskType)
        {
            case 0:
                this.target.onComplete(null, new RenneTiaError(7));
                break;
            case 1:
                this.target.onComplete(null, new RenneTiaError(7));
                break;
            case 6:
            case 15:
                this.target.onComplete(null, new RenneTiaError(7));
                break;
            case 7:
            case 10:
            case 12:
            case 14:
                this.target.onComplete(null, new RenneTiaError(4));
                break;
            case 8:
                this.target.onComplete(new PcError(37), null);
                break;
            case 9:
            case 11:
            case 13:
                this.target.onComplete(new PcError(11), null);
                break;
            case 2:
            case 4:
            case 16:
            case 18:
            case 20:
            case 22:
            case 25:
                this.target.onCancel();
                break;
            case 3:
            case 5:
            case 17:
            case 19:
            case 21:
            case 24:
                this.target.onClose();
                break;

            // Codes 23 and 26 reach the listener only through a second task passed to
            // PCSDK.runOnMainThread, not from this run.
            case 23:
                // Code 24 ends in onClose. Code 27 has no case of its own and also falls to the
                // default onClose.
                PCSDK.runOnMainThread(new ActionTask(this.target, 24));
                break;
            case 26:
                PCSDK.runOnMainThread(new ActionTask(this.target, 27));
                break;
            // Unknown codes are treated as a finish (onClose), not as an error.
            default:
                this.target.onClose();
                break;
        }
    }
}
