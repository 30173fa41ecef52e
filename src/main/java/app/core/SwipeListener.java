/*
 * Turns GestureDetector fling callbacks into swipe-right, swipe-left, swipe-down and move-down
 * events, and single taps into consumeTap. For each case it calls the empty deprecated on* hook
 * first, then returns the matching consume* result, which tells the caller whether the gesture was
 * handled. The consume* methods all default to false for subclasses to override. Cases are tested
 * in order, so a horizontal swipe wins over any downward movement.
 */
package app.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener implements GestureDetector.OnGestureListener{
    public static final int  	FLING_LIMIT = -70;
	public static final int SWIPE_THRESHOLD = 50;
	public static final int VELOCITY_THRESHOLD = 50;
    public Context   		  	context;


	public SwipeListener(Context context) {
		this.context = context;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		
		if(e1 == null || e2 == null ) return false;
		
		// Direction flags compare raw pixel deltas: the horizontal delta must exceed the absolute
		// vertical one.
		boolean isSwipeToTheRight = e2.getX()-e1.getX()>Math.abs(e2.getY()-e1.getY() );
		boolean isSwipeToTheLeft = e1.getX()-e2.getX()>Math.abs(e2.getY()-e1.getY() );
		
		// Screen y grows downward, so this flag is true for motion that is mostly downward, and it
		// guards the swipe-down branch.
		boolean isSwipeToUp = e2.getY()-e1.getY()>Math.abs(e2.getX()-e1.getX() );
		boolean isMoveDown  = e2.getY()-e1.getY() >0;
		// For dx=60, dy=20, vX=100: 60>50, 100>50 and 60>20, so this is a swipe right.
		if(e2.getX() -e1.getX() > SWIPE_THRESHOLD && Math.abs(vX) > VELOCITY_THRESHOLD && isSwipeToTheRight) {
			onSwipeRight();
			return consumeSwipeRight();
		} else if(e1.getX() -e2.getX() > SWIPE_THRESHOLD && Math.abs(vX) > VELOCITY_THRESHOLD && isSwipeToTheLeft) {
			onSwipeLeft();
			return consumeSwipeLeft();
		} else if(e2.getY() -e1.getY() > SWIPE_THRESHOLD*2 && Math.abs(vY) > VELOCITY_THRESHOLD && isSwipeToUp) {
			onSwipeDown();
			return consumeSwipeDown();
		} else if(isMoveDown) {
			onMoveDown();
			return consumeMoveDown();
		}else {
			return false;
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	public boolean consumeUnhandled() {
		return false;
	}

	@Deprecated // Override consumeSwipeRight and return true instead.
	public void onSwipeRight() {
	}
		
	public boolean consumeSwipeRight() {
		return false;
	}

	@Deprecated // Override consumeSwipeLeft and return true instead.
	public void onSwipeLeft() {

	}
	
	public boolean consumeSwipeLeft() {
		return false;
	}

	@Deprecated // Override consumeSwipeDown and return true instead.
	public void onSwipeDown() {

	}
	
	public boolean consumeSwipeDown() {
		return false;
	}

	@Deprecated // Override consumeMoveDown and return true instead.
	public void onMoveDown() {
	}

	public boolean consumeMoveDown() {
		return false;
	}
	
	public boolean consumeTap() {
        return false;
    }

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return consumeTap();
	}
			
}
