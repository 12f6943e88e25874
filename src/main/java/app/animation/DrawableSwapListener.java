/*
 * When a fade animation ends, this listener replaces the board's image with the drawable listed at
 * index in board.drawableResIds and starts it as a frame animation. That cast needs the resource
 * to be an AnimationDrawable, or a ClassCastException is thrown.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.AnimationDrawable;

import com.milaro.exactitude.GetOnBoard;

public class DrawableSwapListener extends AnimatorListenerAdapter {

    public final GetOnBoard board;
    public final int index;

    public DrawableSwapListener(GetOnBoard board, int index) {
        this.board = board;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        board.imageView.setImageDrawable(board.getResources().getDrawable(board.drawableResIds[index]));
        AnimationDrawable animationDrawable = (AnimationDrawable) board.imageView.getDrawable();
        animationDrawable.start();
    }
}
