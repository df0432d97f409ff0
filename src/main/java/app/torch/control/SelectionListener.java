/*
 * Reports the outcome of a source lookup: either a found Task or that none was available.
 */
package app.torch.control;

import app.dispatch.Task;

public interface SelectionListener {
    void onSourceFound(Task t);
    void onSourceMissing();
}
