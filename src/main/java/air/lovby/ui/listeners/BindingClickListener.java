/*
 * Click listener that stores a fixed position and passes each click, with the clicked view, to a
 * ClickHandler. This lets one handler serve many list rows.
 */
package air.lovby.ui.listeners;

import android.view.View;

public final class BindingClickListener implements View.OnClickListener {

    public interface ClickHandler
    {
        void onItemClick(int position, View v);
    }

    final ClickHandler _handler;
    final int _position;

    /**
     * The position is captured once here, so later shifts in the list are not seen by this
     * listener.
     */
    public BindingClickListener(ClickHandler handler, int position) {
        this._handler = handler;
        this._position = position;

    }


    @Override
    public void onClick(View v) {
        this._handler.onItemClick(this._position, v);
    }
}
