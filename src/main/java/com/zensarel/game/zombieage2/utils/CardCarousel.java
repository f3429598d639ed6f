/*
 * Shows a clipped, scrollable strip or grid of cards supplied by a CardAdapter, with drag, fling,
 * snap, tap selection and staggered slide-in and slide-out animations. Cards are children of an
 * inner content entity, and scrolling only ever moves that entity. An invisible rectangle over the
 * view receives scene touches, and handleTouch feeds them into an Android GestureDetector. The
 * detector's callbacks set per-gesture flags, which endTouch reads on finger-up to decide whether
 * to snap. setAdapter must run before any method that reads the adapter, and initGestures must run
 * before touches have any effect. Selection is an index into the adapter: setSelection moves the
 * highlight frame and scrolls the card into view, and onManagedUpdate keeps the frame on the card
 * every frame.
 */
package com.zensarel.game.zombieage2.utils;

import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.ClipAlignEntity;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;

import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;
import org.andengine.util.modifier.ease.EaseSineOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class CardCarousel<T extends CardSelectorSprite> extends ClipAlignEntity implements Callback<Void>
{
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;
    private static final int MODE_GRID = 2;
    private static final int MAX_ROWS = 3;
    /**
     * Seconds of fling velocity projected into a target position: a velocity of 1000 px/s gives a
     * 300 px projection.
     */
    private static final float FLING_FACTOR = 0.3f;

    private CardAdapter<T> mAdapter;
    private Rectangle mTouchArea;
    private Entity mContentEntity;

    private float mViewWidth, mViewHeight;
    private Sprite mHlSprite;

    /**
     * Defaults to MODE_HORIZONTAL (0); layoutItems treats every value other than MODE_VERTICAL
     * like horizontal.
     */
    public int mScrollMode;
    /**
     * -1 means nothing is selected; selectedItem treats any out-of-range value the same way.
     */
    protected int mSelected = -1;
    private boolean mInteractive;

    private float mContentWidth, mContentHeight;
    private float mItemWidth, mItemHeight;
    private int mItemCount;
    public int mTopPadding;
    public int mBottomPadding;
    public int mLeftPadding;
    public int mRightPadding;
    public float mVerticalSpacing;
    public float mHorizontalSpacing;
    /**
     * In horizontal mode mRows is the input and must be positive, since layoutItems divides by it
     * to derive mColumns; in vertical mode mColumns is the input and mRows is derived from it.
     */
    public int mRows;
    public int mColumns;
    private Rectangle mSelectionRectangle;

    private GestureDetector mGestureDetector;

    private MoveModifier mScrollModifier;
    /**
     * Per-gesture flags set by the detector callbacks and cleared by endTouch on finger-up; while
     * any is set, onSingleTapUp ignores the tap.
     */
    private boolean mFlinging = false;
    private boolean mTapped = false;
    private boolean mScrolled = false;

    public CardCarousel(float width, float height, VertexBufferObjectManager vertexBufferObjectManager)
    {
        super(0, 0, (int) width, (int) height);

        mViewWidth = width;
        mViewHeight = height;
        mContentEntity = new Entity();

        // Invisible (alpha 0) hit area the size of the view; it consumes touches only while the
        // carousel is visible, and returns false otherwise so the scene can pass them to other
        // touch areas.
        mTouchArea = new Rectangle(0, 0, width, height, vertexBufferObjectManager)
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if (CardCarousel.this.isVisible())
                {
                    handleTouch(pSceneTouchEvent);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mTouchArea.setAlpha(0);

        // Attached before the content entity, so the cards draw over the touch area.
        attachChild(mTouchArea);
        attachChild(mContentEntity);

        // Both hooks run from the constructor, so subclass overrides run before the subclass's own
        // field initializers and before mSelectionRectangle exists.
        initLayout();
        onEnabledChanged(false);

        // The frame is drawn only while the TV-mode override is on, but it is sized and positioned
        // regardless, so turning the override on shows it already in place.
        mSelectionRectangle = new Rectangle(0, 0, 1, 1, RGame.vbo)
        {
            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera)
            {
                if (UiModeUtils.isTvModeOverride())
                {
                    super.onManagedDraw(pGLState, pCamera);
                }
            }
        };
        MappingItem.attachHighlight(mSelectionRectangle, mContentEntity);
    }

    /**
     * Ignores indices outside the adapter. The frame is the card plus 2*SCALE_FACTOR on each side
     * and 3*SCALE_FACTOR above and below, matching the offset in updateSelectionFrame: with scale
     * 1.5, a 100x150 card gets a 106x159 frame at (x-3, y-4.5).
     */
    private void highlightItem(int index)
    {
        if (index < 0 || index >= mAdapter.getCount())
        {
            return;
        }

        T item = mAdapter.getItem(index);
        item.selectFirst();

        if (mSelectionRectangle != null)
        {
            mSelectionRectangle.setVisible(true);
            float tmp = RGame.SCALE_FACTOR;
            mSelectionRectangle.setSize(item.getWidth() + tmp * 2 * 2, item.getHeight() + tmp * 3 * 2);
            updateSelectionFrame(item);
        }
    }

    /**
     * Classifies each card by its left edge at content offset offsetX: shown when that edge lies
     * within 0..mViewWidth, hidden otherwise, so a card partly off the left counts as hidden.
     * Callers pass the target offset of an animation, so the hooks reflect where the content will
     * end rather than where it is now.
     */
    private void updateVisibleItems(float offsetX)
    {
        for (int i = 0; i < mItemCount; i++)
        {
            T item = mAdapter.getItem(i);
            float x = item.getX() + offsetX;
            if (x < 0 || x > mViewWidth)
            {
                onItemHidden(item);
            }
            else
            {
                onItemShown(item);
            }
        }
    }

    protected void onItemHidden(T item)
    {
    }

    protected void onItemShown(T item)
    {
    }

    /**
     * Called on finger-up after the detector has processed that event, so the flags already
     * reflect this gesture. A fling has its own animation and a plain tap has already selected, so
     * only drags and presses that produced neither snap; the flags are then cleared for the next
     * gesture.
     */
    private void endTouch()
    {
        if (mFlinging || (mTapped && !mScrolled))
        {

        }
        else
        {
            snapToNearest();
        }
        mFlinging = false;
        mTapped = false;
        mScrolled = false;
    }

    /**
     * Stops a running fling or snap, so a new touch continues from the content's current position
     * instead of competing with the animation.
     */
    private void cancelScrollModifier()
    {
        if (mScrollModifier != null)
        {
            mContentEntity.unregisterEntityModifier(mScrollModifier);
            mScrollModifier = null;
        }
    }

    /**
     * Scrolls horizontally only when the card's left edge is off either side. Left of the view, it
     * moves the card's left edge to 0, with content x never above 0; right of the view, it lines
     * the card's right edge up with the view's right edge. Example: left padding 20, width 100,
     * spacing 10 and column 1 give targetX 130; with content at -200 the card sits at -70, so the
     * content eases to -130.
     */
    private void alignToSelected()
    {
        T selected = selectedItem();
        if (selected == null)
        {
            return;
        }

        // The target is derived from the selected card's column and the first item's width,
        // assuming every card has the same width.
        int column = mColumns > 0 ? mSelected % mColumns : mSelected;
        float targetX = mLeftPadding + (column * (mItemWidth + mHorizontalSpacing));
        float cross = mContentEntity.getX() + targetX;
        float itemWidth = mItemWidth;
        boolean easeNeeded = false;
        if (cross < 0)
        {
            cross = -targetX;
            if (cross > 0)
            {
                cross = 0;
            }
            easeNeeded = true;
        }
        if (cross > mViewWidth)
        {
            cross = mViewWidth - itemWidth - targetX;
            easeNeeded = true;
        }

        if (easeNeeded)
        {
            mContentEntity.registerEntityModifier(new MoveXModifier(0.25f, mContentEntity.getX(), cross));
        }

        // Vertically it uses the card's actual y and eases the content over 0.25 s so the whole
        // card fits, against the top or the bottom.
        if (mScrollMode == MODE_VERTICAL)
        {
            float targetY = selected.getY();
            float crossY = mContentEntity.getY() + targetY;
            if (crossY < 0 || crossY + mItemHeight > mViewHeight)
            {
                float toY = crossY < 0 ? -targetY : mViewHeight - mItemHeight - targetY;
                mContentEntity.registerEntityModifier(new MoveYModifier(0.25f, mContentEntity.getY(), toY));
            }
        }
    }

    private void updateSelectionFrame(T item)
    {
        float tmp = RGame.SCALE_FACTOR;
        mSelectionRectangle.setPosition(item.getX() - 2 * tmp, item.getY() - 3 * tmp);
    }

    /**
     * Places cards row by row in a grid, taking the first card's size as the pitch for the scroll
     * math, while each card's own width and height set the step after it. Needs at least one card.
     * Example in horizontal mode: 5 cards and mRows 2 give mColumns (5+1)/2 = 3, so cards 0-2 fill
     * row 0 and cards 3-4 fill row 1.
     */
    private void layoutItems()
    {
        float startX = mLeftPadding;
        float startY = mTopPadding;

        mItemWidth = mAdapter.getItem(0).getWidth();
        mItemHeight = mAdapter.getItem(0).getHeight();

        if (mScrollMode == MODE_VERTICAL)
        {
            mRows = MathUtils.floor(mItemCount / mColumns);
        }
        else
        {
            mColumns = (mItemCount + mRows - 1) / mRows;
        }
        // yShifting starts at 0 so the first row sits at startY; each new row adds the height plus
        // spacing of the card placed just before it.
        float w = 0, x = startX, yShifting = 0, y = startY;
        for (int i = 0; i < mItemCount; i++)
        {
            T item = mAdapter.getItem(i);
            boolean newRow = (i % mColumns == 0);
            if (newRow)
            {
                y += yShifting;
                x = startX;
            }
            w = item.getWidth() + mHorizontalSpacing;
            yShifting = item.getHeight() + mVerticalSpacing;

            item.setPosition(x, y);
            x += w;
        }
        // At this point x is already past the last item's spacing; mContentHeight adds only the
        // last row's height.
        mContentWidth = x - startX - mHorizontalSpacing;
        mContentHeight = y - startY + mAdapter.getItem(mItemCount - 1).getHeight();

        // Resets the vertical scroll to the top and keeps the horizontal offset.
        mContentEntity.setPosition(mContentEntity.getX(), 0);
    }

    /**
     * Cards that already have any parent are skipped, so calling this again only adds new cards;
     * everything is then laid out again.
     */
    private void attachItems()
    {
        for (int i = 0; i < mItemCount; i++)
        {
            Entity item = mAdapter.getItem(i);
            if (!item.hasParent())
            {
                mContentEntity.attachChild(item);
            }
        }
        layoutItems();
    }

    public int getSelectedIndex()
    {
        return mSelected;
    }

    public int getContentX()
    {
        return (int) mContentEntity.getX();
    }

    public IEntity getContentEntity()
    {
        return mContentEntity;
    }

    public void clearSelection()
    {
        if (mSelectionRectangle != null)
        {
            mSelectionRectangle.setVisible(false);
        }

        CardSelectorSprite item = selectedItem();
        if (item != null)
        {
            item.clearSelection();
        }
    }

    public boolean isInteractive()
    {
        return mInteractive;
    }

    /**
     * Clears the card's existing modifiers first so repeated cycles do not stack moves. The card
     * keeps its current position during the delay, then moves from posBegin to posEnd, and mlis
     * fires when the move ends.
     */
    protected void animateItem(float duration, float delayTime, float posBegin, float posEnd, final T item, IEaseFunction easeFunc, IEntityModifierListener mlis)
    {
        item.clearEntityModifiers();
        item.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delayTime), new MoveXModifier(duration,
                posBegin,
                posEnd, mlis, easeFunc)));
    }

    public void scrollByOffset(int offset)
    {
        moveSelection(offset, true);
    }

    /**
     * Clamps the target to 0..count-1: from -1 (nothing selected), an offset of -1 gives 0. With
     * scroll true, the move goes through selectItem, which also fires onItemClicked; otherwise it
     * uses only setSelection. Alignment runs even when the index is unchanged, for example at
     * either end.
     */
    public void moveSelection(int offset, boolean scroll)
    {
        int direction = mSelected + offset;
        if (direction < 0)
        {
            direction = 0;
        }
        if (direction >= mAdapter.getCount())
        {
            direction = mAdapter.getCount() - 1;
        }

        if (direction != mSelected)
        {
            if (scroll)
            {
                selectItem(direction);
            }
            else
            {
                setSelection(direction);
            }
        }

        alignToSelected();
    }

    /**
     * Invoked by the adapter through the callback registered in setAdapter; it only updates the
     * count, and cards are not attached or laid out until refresh runs.
     */
    @Override
    public void onCallback(Void pCallbackValue)
    {
        mItemCount = mAdapter.getCount();
    }

    /**
     * Hook: items receives the card's adapter index, and x, y receive either the scene touch point
     * (tap) or the card's own position (selectItem).
     */
    protected void onItemClicked(float x, float y, int items, T item)
    {
    }

    public void onSelectionChanged(int position)
    {
    }

    /**
     * Last touch position in scene coordinates, used by onSingleTapUp because the detector's
     * MotionEvent carries view pixels, not scene coordinates.
     */
    private float mTouchX;
    private float mTouchY;

    /**
     * Returns true even without a detector, so touches on the area are consumed before
     * initGestures has run. endTouch runs only after the detector has seen the up event, so the
     * fling and tap flags from that same event are already set.
     */
    public boolean handleTouch(TouchEvent pSceneTouchEvent)
    {
        mTouchX = pSceneTouchEvent.getX();
        mTouchY = pSceneTouchEvent.getY();

        if (mGestureDetector != null)
        {
            mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
            if (pSceneTouchEvent.isActionUp())
            {
                endTouch();
            }
        }
        return true;
    }

    /**
     * Stops content animations, re-reads the count, then attaches any new cards and lays all of
     * them out.
     */
    public void refresh()
    {
        mContentEntity.clearEntityModifiers();
        mItemCount = mAdapter.getCount();
        attachItems();
    }

    /**
     * Builds the detector on the UI thread because GestureDetector needs a thread with a Looper;
     * until that runnable runs, handleTouch ignores input.
     */
    public void initGestures(final BaseGameActivity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mGestureDetector = new GestureDetector(activity, new OnGestureListener()
                {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e)
                    {

                    	cancelScrollModifier();

                    	if(mFlinging||mTapped||mScrolled) return true;

                    	// Hit-tests the scene touch point against each card in adapter order; the
                    	// first card containing it wins.
                    	for (int i=0;i<mItemCount;i++)
                        {

                            T item = mAdapter.getItem(i);

                            if (item.contains(mTouchX, mTouchY))
                            {
                            	 onItemClicked(mTouchX,mTouchY,i,item);
                                setSelection(i);

                                if(mHlSprite != null)
                                {
                                    GameUtils.setEntityVisible(mHlSprite, true);
                                    // The highlight sprite sits 2 units up and left of the card,
                                    // unscaled, unlike the selection frame.
                                    mHlSprite.setPosition(item.getX() - 2, item.getY() - 2);
                                }

                                mTapped = true;
                                break;
                            }
                        }



                        return true;
                    }

                    @Override
                    public void onShowPress(MotionEvent e)
                    {


                    }

                    // Android reports distance as the previous position minus the current one, so
                    // subtracting it moves the content with the finger, scaled by SCALE_FACTOR.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
                    {
                        switch (mScrollMode)
                        {
                            case MODE_VERTICAL:
                                float targetY = mContentEntity.getY() - (distanceY * RGame.SCALE_FACTOR);
                                // Allows half a card of overscroll at the top, and half a card
                                // plus spacing past the bottom. Example: content 1000, view 600,
                                // card 200 and spacing 10 clamp y to -510..100.
                                float itemHeightClamp = -mContentHeight + mViewHeight - (mItemHeight * 0.5f);
                                itemHeightClamp -= mVerticalSpacing;
                                float topPadding = mItemHeight * 0.5f;

                                if (mItemCount == 1)
                                {
                                    itemHeightClamp = -mContentHeight + mTopPadding + (mItemHeight * 0.25f);
                                    topPadding = mViewHeight - mBottomPadding - (mItemHeight * 0.25f);
                                }
                                if (targetY >= topPadding)
                                {
                                    targetY = topPadding;
                                }
                                if (targetY < itemHeightClamp)
                                {
                                    targetY = itemHeightClamp;
                                }
                                mContentEntity.setPosition(mContentEntity.getX(), targetY);
                                break;
                            case MODE_HORIZONTAL:
                                float targetX = mContentEntity.getX() - (distanceX * RGame.SCALE_FACTOR);
                                // The limit keeps the last card's right edge half a card inside
                                // the right padding: view 800, right padding 20, last card x 1000
                                // and width 100 give -370. The left limit allows half a card of
                                // overscroll.
                                float itemWidthClamp = mViewWidth - mRightPadding - mAdapter.getItem(mItemCount - 1).getX() - mItemWidth * 1.5f;
                                float leftPadding = mItemWidth * 0.5f;
                                if (mItemCount == 1)
                                {
                                    itemWidthClamp = -mContentWidth + mLeftPadding + (mItemWidth * 0.25f);
                                    leftPadding = mViewWidth - mRightPadding - (mItemWidth * 0.25f);
                                }

                                if (targetX > leftPadding)
                                {
                                    targetX = leftPadding;
                                }
                                if (targetX < itemWidthClamp)
                                {
                                    targetX = itemWidthClamp;
                                }
                                mContentEntity.setPosition(targetX, mContentEntity.getY());
                                break;
                        }
                        mScrolled = true;
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e)
                    {
                    }

                    // Projects FLING_FACTOR seconds of velocity and animates there over 0.5 s with
                    // a sine ease-out. The modifier is kept in mScrollModifier so a later onDown
                    // can cancel it. In any mode other than horizontal or vertical, the target x
                    // becomes 0 and y the unclamped projection.
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                    {
                        float xf = mContentEntity.getX();
                        float yf = mContentEntity.getY();
                        float mx = xf;
                        float my = yf + (velocityY * FLING_FACTOR);

                        switch (mScrollMode)
                        {
                            case MODE_HORIZONTAL:
                                // The projected card index; a non-negative result means the content
                                // is at or right of the origin, so it becomes card 0.
                                int d = (int) ((xf + FLING_FACTOR * velocityX) / (mItemWidth + mHorizontalSpacing));
                                if (d >= 0)
                                {
                                    d = 0;
                                }
                                else if (d < 0)
                                {
                                    // Example: content at -250, velocity -1000 and pitch 110 give
                                    // (-250-300)/110 = -5, so card 5, capped at the last card.
                                    d *= -1;
                                    if (d >= mItemCount)
                                    {
                                        d = mItemCount - 1;
                                    }
                                }
                                float shift = -mAdapter.getItem(d).getX();
                                // A rightward fling targets the smaller of leftPadding and -x of
                                // card d; a leftward fling targets the larger of the snap's right
                                // limit and -x of card d.
                                if (velocityX > 0)
                                {
                                    mx = mLeftPadding;
                                    if (mx > shift)
                                    {
                                        mx = shift;
                                    }
                                }
                                else
                                {
                                    mx = mViewWidth - mRightPadding - mAdapter.getItem(mItemCount - 1).getX() - mItemWidth;
                                    if (mx < shift)
                                    {
                                        mx = shift;
                                    }
                                }
                                my = yf;
                                break;
                            case MODE_VERTICAL:
                                // Vertical flings are clamped to 0 at the top and, at the bottom,
                                // to the content height less the view, bottom padding and spacing.
                                if (velocityY > 0)
                                {
                                    my = Math.min(0, my);
                                }
                                else
                                {
                                    my = Math.max(-mContentHeight + mViewHeight - mBottomPadding - mVerticalSpacing, my);
                                }
                                break;
                            default:
                                mx = 0;
                                break;
                        }

                        mScrollModifier = new MoveModifier(0.5f, xf, mx, yf, my, new IEntityModifierListener()
                        {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                            {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                            {
                                mScrollModifier = null;
                            }
                        }, EaseSineOut.getInstance());

                        mContentEntity.registerEntityModifier(mScrollModifier);
                        // Visibility hooks are computed against the fling's target x.
                        updateVisibleItems(mx);

                        // Makes endTouch skip the snap, so the snap does not replace this
                        // animation.
                        mFlinging = true;
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e)
                    {
                        cancelScrollModifier();
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Must be called with the scene before the touch area can receive events.
     */
    public void registerTouchArea(Scene scene)
    {
        scene.registerTouchArea(mTouchArea);
    }

    /**
     * Applies the upper bound first and the lower bound second, so the lower bound wins if they
     * cross. It then animates over 0.5 s when remove is true, or jumps otherwise.
     */
    public void scrollToOffset(float offset, boolean remove)
    {
        float min = -mContentWidth + mLeftPadding + mViewWidth;
        float max = mViewWidth - mRightPadding - mAdapter.getItem(mItemCount - 1).getX() - mItemWidth;

        if (offset >= max)
        {
            offset = max;
        }
        if (offset < min)
        {
            offset = min;
        }

        if (remove)
        {
            mContentEntity.registerEntityModifier(new MoveXModifier(0.5f, mContentEntity.getX(), offset));
        }
        else
        {
            mContentEntity.setX(offset);
        }

        updateVisibleItems(offset);
    }

    /**
     * Does not check the index; onItemClicked receives the card's own position rather than a touch
     * point.
     */
    public void selectItem(int index)
    {
        T item = mAdapter.getItem(index);
        onItemClicked(item.getX(), item.getY(), index, item);

        setSelection(index);
    }

    /**
     * Registers this carousel as the adapter's callback, then attaches and lays out every card;
     * the adapter needs at least one card because layout reads the first and last.
     */
    public void setAdapter(CardAdapter<T> adapter)
    {
        mAdapter = adapter;
        mAdapter.setCallback(this);
        mItemCount = mAdapter.getCount();
        attachItems();
    }

    /**
     * The old card's selection is cleared before the range check, so an out-of-range index
     * deselects that card visually while mSelected keeps its old value.
     */
    public void setSelection(int index)
    {
        T selected = selectedItem();
        if (selected != null)
        {
            selected.clearSelection();
        }

        if (index >= 0 && index < mAdapter.getCount())
        {
            mSelected = index;
            highlightItem(index);
            alignToSelected();
        }
    }

    public void setInteractive(boolean interactive)
    {
        mInteractive = interactive;
    }

    public void onEnabledChanged(boolean enabled)
    {
    }

    /**
     * Horizontally it truncates content x to a card index: x -370 with pitch 110 gives card 3,
     * whose negated x is bounded below by the right limit and capped at leftPadding. Vertically, y
     * -530 with pitch 210 gives -420 before clamping, and the upper bound, applied last, wins over
     * the lower. In other modes the 0.3 s modifier leaves the content where it is.
     */
    protected void snapToNearest()
    {
        float x = mContentEntity.getX(), y = mContentEntity.getY(), tx = x, ty = y;
        switch (mScrollMode)
        {
            case MODE_HORIZONTAL:
                int d = (int) (x / (mItemWidth + mHorizontalSpacing));
                d = Math.abs(d);
                if (d >= mItemCount)
                {
                    d = mItemCount - 1;
                }
                tx = Math.min(Math.max(-mAdapter.getItem(d).getX(), mViewWidth - mRightPadding - mAdapter.getItem(mItemCount - 1).getX() - mItemWidth), mLeftPadding);
                break;
            case MODE_VERTICAL:
                // The vertical snap rounds toward zero to a whole row pitch.
                ty = (int) (y / (mItemHeight + mVerticalSpacing)) * (mItemHeight + mVerticalSpacing);
                float clampItem = -mContentHeight + mViewHeight - mBottomPadding * 2;
                float clampPadding = mTopPadding;
                if (ty < clampItem)
                {
                    ty = clampItem;
                }
                if (ty > clampPadding)
                {
                    ty = clampPadding;
                }
                break;
        }

        mScrollModifier = new MoveModifier(0.3f, x, tx, y, ty, new IEntityModifierListener()
        {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
            {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
            {
                mScrollModifier = null;
            }
        }, EaseSineOut.getInstance());
        mContentEntity.registerEntityModifier(mScrollModifier);
        updateVisibleItems(tx);
    }

    /**
     * Limits drawing to a scissor box around the view in surface pixels. Camera units are scaled
     * by the surface/camera ratio, so an 800-wide camera on a 1600 px surface gives 2. y is
     * flipped because the GL scissor origin is bottom-left, and the box is widened by
     * 5*SCALE_FACTOR above and below. The previous scissor flag and matrix are restored
     * afterwards.
     */
    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera)
    {
        pGLState.pushModelViewGLMatrix();
        boolean scissorTest = pGLState.enableScissorTest();

        // Clip drawing to this view's bounds in surface coordinates
        float[] position = convertLocalToSceneCoordinates(0, 0);
        float pScaleX = pCamera.getSurfaceWidth() / pCamera.getWidth();
        float pScaleY = pCamera.getSurfaceHeight() / pCamera.getHeight();
        float safeOffset = 5f * RGame.SCALE_FACTOR;

        GLES20.glScissor(
                (int) ((position[0] + this.x) * pScaleX),
                (int) ((pCamera.getHeight() - position[1] - this.y - height) * pScaleY - safeOffset),
                (int) (width * pScaleX),
                (int) (height * pScaleY + safeOffset * 2)
        );

        drawContent(pGLState, pCamera);
        pGLState.setScissorTestEnabled(scissorTest);
        pGLState.popModelViewGLMatrix();
    }

    /**
     * Repositions the frame on every update while it is visible, so it follows a card moved by a
     * cycle animation.
     */
    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        super.onManagedUpdate(pSecondsElapsed);

        if (mSelectionRectangle != null && mSelectionRectangle.isVisible())
        {
            T item = selectedItem();
            if (item != null)
            {
                updateSelectionFrame(item);
            }
        }
    }

    /**
     * The sprite is a child of the content entity, so it scrolls with the cards; it is shown and
     * placed on a tap.
     */
    public void setHighlightRegion(ITextureRegion itr)
    {
        mHlSprite = new Sprite(0, 0, itr, mTouchArea.getVertexBufferObjectManager());
        mContentEntity.attachChild(mHlSprite);
    }

    /**
     * Re-runs selectItem on the current index, firing onItemClicked again.
     */
    public void reselect()
    {
        T item = selectedItem();
        if (item != null)
        {
            selectItem(mSelected);
        }
    }

    public void initLayout()
    {
    }

    /**
     * Hiding also stops updates, which pauses running scroll and cycle animations, and applies the
     * same visibility to each card.
     */
    @Override
    public void setVisible(boolean pVisible)
    {
        super.setVisible(pVisible);
        setIgnoreUpdate(!pVisible);
        for (int i = 0; i < mItemCount; i++)
        {
            GameUtils.setEntityVisible(mAdapter.getItem(i), pVisible);
        }
    }

    public void cycleItems(final Callback<Void> callback)
    {
        cycleItemsFrom(callback, 0);
    }

    /**
     * Lays the cards out again, then scrolls so card item is at the left, limited by the right
     * limit. Every card overlapping the view then slides in from beyond the right edge, left to
     * right, each starting 0.15 s after the previous and moving for 0.5 s. With four cards, the
     * last starts at 0.45 s and ends at 0.95 s. Only its finish fires callback, so if no card is
     * visible, callback is never called.
     */
    public void cycleItemsFrom(final Callback<Void> callback, int item)
    {
        mContentEntity.clearEntityModifiers();
        layoutItems();

        float x, xBegin, xEnd;
        x = Math.max(-getAdapter().getItem(item).getX(), mViewWidth - mRightPadding - mAdapter.getItem(mItemCount - 1).getX() - mItemWidth);
        mContentEntity.setPosition(x, 0);

        Array<T> items = new Array<T>();

        for (int i = 0; i < mItemCount; i++)
        {
            T card = mAdapter.getItem(i);

            float cx = card.getX() + x;
            if (cx > mViewWidth)
            {
                continue;
            }
            if (cx + card.getWidth() < 0)
            {
                continue;
            }

            items.add(card);
        }

        // The comparator truncates the x difference to an int, so cards sharing a column compare
        // equal.
        items.sort(new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                return (int) (o1.getX() - o2.getX());
            }
        });

        float delay = 0.15f;
        float intervalTime = 0.5f;

        int last = items.size - 1;
        xEnd = 0;
        if (last >= 0)
        {
            // A single start x shared by every card: the first card's x plus a view width plus
            // twice the spacing and twice the left padding.
            xEnd = items.get(0).getX() + mViewWidth + (mHorizontalSpacing * 2) + (mLeftPadding * 2);
        }
        for (int i = 0; i <= last; i++)
        {
            xBegin = items.get(i).getX();
            // Moved out immediately, so each card waits off screen during its delay.
            items.get(i).setX(xEnd);
            if (i == last)
            {
                animateItem(intervalTime, i * delay, xEnd, xBegin, items.get(i), EaseQuartOut.getInstance(),
                        new IEntityModifierListener()
                        {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                            {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                            {
                                if (callback != null)
                                {
                                    callback.onCallback(null);
                                }
                            }
                        });
            }
            else
            {
                animateItem(intervalTime, i * delay, xEnd, xBegin, items.get(i), EaseQuartOut.getInstance(), null);
            }
        }
    }

    /**
     * Slides the same visible cards out to the right, rightmost first, accelerating with a quart
     * ease-in. It keeps the current scroll and does not lay the cards out again, so they stay off
     * screen until cycleItemsFrom or refresh does.
     */
    public void cycleItemsBack(final Callback<Void> callback)
    {
        mContentEntity.clearEntityModifiers();

        float xBegin, xEnd;
        float x = mContentEntity.getX();

        Array<T> items = new Array<T>();
        for (int i = 0; i < mItemCount; i++)
        {
            T card = mAdapter.getItem(i);

            float cx = card.getX() + x;
            if (cx > mViewWidth)
            {
                continue;
            }
            if (cx + card.getWidth() < 0)
            {
                continue;
            }

            items.add(card);
        }

        items.sort(new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                return (int) (-o1.getX() + o2.getX());
            }
        });

        float delay = 0.15f;
        float intervalTime = 0.5f;
        // Target in content coordinates: adding content x places it a view width plus twice the
        // spacing and twice the left padding to the right of the view's origin.
        xEnd = mViewWidth - x + (mHorizontalSpacing * 2) + (mLeftPadding * 2);
        int last = items.size - 1;
        for (int i = 0; i <= last; i++)
        {
            xBegin = items.get(i).getX();
            if (i == last)
            {
                animateItem(intervalTime, i * delay, xBegin, xEnd, items.get(i), EaseQuartIn.getInstance(), new IEntityModifierListener()
                {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                    {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                    {
                        if (callback != null)
                        {
                            callback.onCallback(null);
                        }
                    }
                });
            }
            else
            {
                animateItem(intervalTime, i * delay, xBegin, xEnd, items.get(i), EaseQuartIn.getInstance(), null);
            }
        }
    }

    public CardAdapter<T> getAdapter()
    {
        return mAdapter;
    }

    /**
     * Returns null when nothing is selected or when the index is outside the adapter.
     */
    public T selectedItem()
    {
        if (mSelected >= 0 && mSelected < mAdapter.getCount())
        {
            return mAdapter.getItem(mSelected);
        }
        return null;
    }
}
