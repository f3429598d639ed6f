/*
 * A clipped, scrollable grid of equal-sized shapes. Items come from a ShapePoolList, are attached
 * to an inner content entity and laid out in rows. Scrolling moves that content entity while the
 * inherited scissor clip hides whatever falls outside the view. A transparent touchArea forwards
 * touches to handleTouch, which feeds an Android GestureDetector built by initGestures and snaps
 * the grid on touch-up. The flags flinging, tapped and scrolled decide whether the touch-up snap
 * runs. Subclasses react through the onItemShown, onItemHidden and onItemSelected hooks. setItems
 * must run before refresh, selectItem or any scrolling.
 */
package com.zensarel.game.fw.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.GameUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

@SuppressWarnings("deprecation")
public class ScrollGallery<T extends RectangularShape> extends ClipAlignEntity
{

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    /**
     * Seconds, used for the snap animation and as the time span that onFling projects the velocity
     * over.
     */
    private static final float SCROLL_DURATION = 0.3f;

    /**
     * Defaults to 0, MODE_HORIZONTAL. It picks which of lineCount and itemsPerLine layoutItems
     * derives, and which axis drags and flings move.
     */
    public int direction;

    /** The grid */
    private Entity content;

    /** The touch area for the grid */
    private Rectangle touchArea;

    /** The size of the viewport */
    private float viewWidth;
    private float viewHeight;
    /** The size of the content */
    private float contentWidth;
    private float contentHeight;
    /** The item size */
    private float itemWidth;
    private float itemHeight;

    /** The space inside the content */
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int spacingX;
    public int spacingY;

    /** The number of lines, if mode = horizontal */
    public int lineCount;

    /** The number of items per line, if mode = vertical */
    public int itemsPerLine;
    /**
     * Stays -1 until a tap hits an item or selectItem runs.
     */
    protected int selectedIndex = -1;

    /**
     * The last scene coordinates seen by handleTouch. onSingleTapUp hit-tests with these because
     * its listener receives only MotionEvents.
     */
    private float touchX;
    private float touchY;

    private int itemCount;
    private ShapePoolList<T> shapeList;
    private GestureDetector gestureDetector;
    private MoveModifier scrollModifier;
    /**
     * onFling sets flinging, a tap on an item sets tapped, and onScroll sets scrolled. snapToGrid
     * clears all three on every touch-up.
     */
    private boolean flinging = false;
    private boolean tapped = false;
    private boolean scrolled = false;
    private Sprite selectionFrame;

    public ScrollGallery(float width, float height, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        // The clip rectangle starts as the full view at the gallery's origin.
        super(0, 0, (int) width, (int) height);

        viewWidth = width;
        viewHeight = height;

        content = new Entity();
        touchArea = new Rectangle(0, 0, width, height, pVertexBufferObjectManager)
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY)
            {
                // A hidden gallery returns false, so the touch can reach other areas.
                if (ScrollGallery.this.isVisible())
                {
                    handleTouch(pSceneTouchEvent);
                    return true;
                }
                return false;
            }
        };
        // Alpha 0 hides the rectangle but keeps it a touch target. Because content is attached
        // after it, the items draw on top.
        touchArea.setAlpha(0);
        attachChild(touchArea);
        attachChild(content);
        // Runs inside this constructor, so in a subclass it sees that subclass's fields before
        // their initializers have run.
        onInit();
        setSnapEnabled(false);
    }

    /**
     * Moves the content toward zero onto a multiple of the item step along the scroll axis.
     * Example: itemWidth 100 and spacingX 10 give a step of 110, and x = -250 gives -2.27, cast to
     * -2, so the target is -220. Vertical mode also clamps y between minY and paddingTop.
     */
    private void snapToGrid()
    {
        // Skipped after a fling, which runs its own animation, and after a tap that selected an
        // item.
        if (!flinging && !tapped)
        {
            float x = content.getX();
            float y = content.getY();
            float width;
            float height;

            switch (direction)
            {
            case MODE_HORIZONTAL:
                width = itemWidth + spacingX;
                x = (int) (x / width) * width;
                break;
            case MODE_VERTICAL:
                height = itemHeight + spacingY;
                y = (int) (y / height) * height;
                float minY = -contentHeight + viewHeight - paddingBottom * 2;
                if (y < minY)
                    y = minY;
                if (y > paddingTop)
                    y = paddingTop;
                break;
            }

            // Animates from the current position with a sine ease-out. The modifier is stored so
            // that cancelScroll on the next touch-down can stop it, and it clears itself when it
            // finishes.
            scrollModifier = new MoveModifier(SCROLL_DURATION, content.getX(), x, content.getY(), y,
                    new IEntityModifier.IEntityModifierListener()
                    {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                        {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                        {
                            scrollModifier = null;
                        }
            }, EaseSineOut.getInstance());

            content.registerEntityModifier(scrollModifier);

            // Visibility is judged at the target x, not at the position where the animation
            // starts.
            updateVisibility(x);
        }

        // Reset on every touch-up, whether or not a snap was started.
        flinging = false;
        tapped = false;
        scrolled = false;
    }

    /**
     * Only stops the modifier stored in scrollModifier; the animated move from scrollToX is never
     * stored there.
     */
    private void cancelScroll()
    {
        if (scrollModifier != null)
        {
            content.unregisterEntityModifier(scrollModifier);
            scrollModifier = null;
        }
    }

    /**
     * Requires itemCount of at least 1. It also needs itemsPerLine > 0 in vertical mode and
     * lineCount > 0 in horizontal mode, because integer division by zero throws. Item sizes are
     * read from item 0 only.
     */
    private void layoutItems()
    {
        float rx = paddingLeft;
        float ry = paddingTop;
        float dw = 0;
        float dh = 0;

        // All items are in the same size
        itemWidth = shapeList.getItem(0).getWidth();
        itemHeight = shapeList.getItem(0).getHeight();

        if (MODE_VERTICAL == direction)
        {
            // Integer division already floors the result, so only full rows are counted: 7 items
            // at 3 per line give 2.
            lineCount = MathUtils.floor(itemCount / itemsPerLine);
        }
        else
        {
            // Ceiling division: 7 items on 2 lines give (7+1)/2 = 4 per line.
            itemsPerLine = (itemCount + lineCount - 1) / lineCount;
        }

        for (int i = 0; i < itemCount; i++)
        {
            // Get the item
            T item = shapeList.getItem(i);

            // Determine the line index
            int x = i / itemsPerLine;

            // At each row start rx goes back to paddingLeft and ry advances by the previous item's
            // height plus spacingY. dh is 0 before the first item, so row 0 sits at paddingTop.
            if (i % itemsPerLine == 0)
            {
                rx = paddingLeft;
                ry += dh;
            }

            dw = item.getWidth() + spacingX;
            dh = item.getHeight() + spacingY;

            // Layout the item
            item.setPosition(rx, ry);

            // Next item position
            rx += dw;
        }

        // Calculate the actual content size
        contentWidth = Math.min(itemCount, itemsPerLine) * (itemWidth + spacingX) - spacingX;
        // Example: 3 rows of height 50 with spacingY 10 and paddingTop 5 leave ry at 125, so the
        // height is 125 - 5 + 50 = 170. For the width above, 7 items at 4 per line, each 100 wide
        // with spacingX 10, give 4 * 110 - 10 = 430.
        contentHeight = ry - paddingTop + shapeList.getItem(itemCount - 1).getHeight();

        // Reset the vertical scroll
        content.setPosition(content.getX(), 0);
    }

    /**
     * Items that already have a parent are skipped, so a repeated refresh does not attach them
     * twice. Layout always runs again.
     */
    private void attachItems()
    {
        for (int i = 0; i < itemCount; i++)
        {
            T item = shapeList.getItem(i);
            if (!item.hasParent())
            {
                content.attachChild(item);
            }
        }
        layoutItems();
    }

    /**
     * x is a content offset, often an animation's target. The check is horizontal only: an item
     * whose left edge lands in [0, viewWidth] counts as shown. It walks shapeList.getCount(), not
     * itemCount.
     */
    private void updateVisibility(float x)
    {
        for (int i = 0; i < shapeList.getCount(); i++)
        {
            T item = shapeList.getItem(i);
            float newX = item.getX() + x;

            // Determine the horizontal visibility
            if (newX < 0 || newX > viewWidth)
                onItemHidden(item);
            else
                onItemShown(item);
        }
    }

    /**
     * Before the UI-thread runnable in initGestures has created the detector, touches are consumed
     * but nothing moves. The snap runs after the detector has seen the up event, so flags set by
     * fling or tap already apply.
     */
    public boolean handleTouch(TouchEvent event)
    {
        touchX = event.getX();
        touchY = event.getY();

        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event.getMotionEvent());

            if (event.isActionUp())
            {
                snapToGrid();
            }
        }

        return true;
    }

    /**
     * Removes every modifier on the content, including a running scroll, then re-reads the count
     * and lays the items out again.
     */
    public void refresh()
    {
        content.clearEntityModifiers();
        itemCount = shapeList.getCount();
        attachItems();
    }

    /**
     * Try to make the gestures as smooth as possible, in X, this requires you
     * to have the activity object
     * 
     * @param activity
     */
    public void initGestures(final BaseGameActivity activity)
    {
        // GestureDetector is built on the Android UI thread. The field is assigned from that
        // thread afterwards, so the first touches can still find it null.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                gestureDetector = new GestureDetector(activity, new GestureDetector.OnGestureListener()
                {
                    @Override
                    public void onShowPress(MotionEvent e)
                    {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e)
                    {
                        // A tap stops any running scroll where it is.
                        cancelScroll();

                        // If the gallery already scrolled, do nothing
                        if (flinging || tapped || scrolled)
                            return true;

                        // The first item whose bounds contain the touch wins. The selection frame
                        // is placed 2 units up and left of that item, in content coordinates.
                        for (int i = 0; i < itemCount; i++)
                        {
                            T item = shapeList.getItem(i);

                            if (item.contains(touchX, touchY))
                            {
                                selectedIndex = i;
                                onItemSelected(touchX, touchY, i, item);

                                if (selectionFrame != null)
                                {
                                    GameUtils.setEntityVisible(selectionFrame, true);
                                    selectionFrame
                                            .setPosition(item.getX() - 2, item.getY() - 2);
                                }

                                // Makes the touch-up snap skip, so the grid does not move after a
                                // selection.
                                tapped = true;

                                return true;
                            }
                        }

                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY)
                    {
                        // Android reports distanceX and distanceY as the previous position minus
                        // the current one, so subtracting them moves the content with the finger,
                        // scaled by RGame.SCALE_FACTOR.
                        float x = 0;
                        float y = 0;

                        switch (direction)
                        {
                        case MODE_HORIZONTAL:
                            x = content.getX() - distanceX * RGame.SCALE_FACTOR;
                            y = content.getY();

                            // Allows overscroll of a quarter item at the end and half an item at
                            // the start. Example: contentWidth 430, paddingLeft 10, viewWidth 300
                            // and itemWidth 100 give minX = -145 and maxX = 50.
                            float minX = -contentWidth + paddingLeft + viewWidth
                                    - itemWidth * 0.25f;
                            float maxX = itemWidth * 0.5f;

                            // A single item gets its own limits, which let it move within the
                            // view.
                            if (itemCount == 1)
                            {
                                minX = -contentWidth + paddingLeft + itemWidth * 0.25f;
                                maxX = viewWidth - paddingRight - itemWidth * 0.25f;
                            }

                            if (x > maxX)
                            {
                                x = maxX;
                            }
                            if (x < minX)
                            {
                                x = minX;
                            }

                            content.setPosition(x, y);
                            break;
                        case MODE_VERTICAL:
                            x = content.getX();
                            y = content.getY() - distanceY * RGame.SCALE_FACTOR;
                            float minY = -contentHeight + viewHeight - itemHeight * 0.5f - spacingX;
                            float maxY = itemHeight * 0.5f;

                            if (itemCount == 1)
                            {
                                minY = -contentHeight + paddingTop + itemHeight * 0.25f;
                                maxY = viewHeight - paddingBottom - itemHeight * 0.25f;
                            }

                            if (y >= maxY)
                            {
                                y = maxY;
                            }
                            if (y < minY)
                            {
                                y = minY;
                            }

                            content.setPosition(x, y);
                            break;
                        }

                        scrolled = true;
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY)
                    {
                        // Projects the position SCROLL_DURATION seconds ahead at the fling
                        // velocity and truncates it to the item step. Example: x = -100, velocityX
                        // = -1000 and a step of 110 give -400, which is -3.63, cast to -3, so
                        // -330. The vertical target dy is not snapped.
                        float x = content.getX();
                        float y = content.getY();
                        float width = itemWidth + spacingX;
                        float dx = (int) ((x + velocityX * SCROLL_DURATION) / width) * width;
                        float dy = y + velocityY * SCROLL_DURATION;

                        switch (direction)
                        {
                        case MODE_HORIZONTAL:
                            // A rightward fling is capped at -paddingLeft; a leftward one stops
                            // where the right edge of the content meets the view minus
                            // paddingRight.
                            if (velocityX > 0)
                            {
                                dx = Math.min(-paddingLeft, dx);
                            }
                            else
                            {
                                dx = Math.max(-contentWidth + viewWidth - paddingRight, dx);
                            }
                            dy = y;
                            break;
                        case MODE_VERTICAL:
                            if (velocityY > 0)
                            {
                                dy = Math.min(0, dy);
                            }
                            else
                            {
                                dy = Math.max(-contentHeight + viewHeight - paddingBottom
                                        - spacingX, dy);
                            }
                            dx = x;
                            break;
                        }

                        scrollModifier = new MoveModifier(0.5f, x, dx, y, dy,
                                new IEntityModifier.IEntityModifierListener()
                                {

                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier,
                                            IEntity pItem)
                                    {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier,
                                            IEntity pItem)
                                    {
                                        scrollModifier = null;
                                    }
                        }, EaseSineOut.getInstance());

                        // Stored like the snap animation, so the next touch-down cancels it
                        // through cancelScroll.
                        content.registerEntityModifier(scrollModifier);

                        updateVisibility(dx);

                        // Makes the touch-up snap that follows this fling skip.
                        flinging = true;

                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e)
                    {
                        // Cancel any previous modifier
                        cancelScroll();

                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e)
                    {
                    }
                });
            }
        });
    }

    public void registerTouch(Scene scene)
    {
        scene.registerTouchArea(touchArea);
    }

    /**
     * Clamps to [-contentWidth + paddingLeft + viewWidth, 0]. The max check runs first, so when
     * content is narrower than the view the positive minimum wins: contentWidth 200 with viewWidth
     * 300 gives 100.
     */
    public void scrollToX(float x, boolean animated)
    {
        float min = -contentWidth + paddingLeft + viewWidth;
        float max = 0;

        if (x >= max)
        {
            x = max;
        }
        if (x < min)
        {
            x = min;
        }

        if (animated)
        {
            // This modifier is not stored in scrollModifier, so cancelScroll does not stop it.
            content.registerEntityModifier(new MoveXModifier(0.5f, content.getX(), x));
        }
        else
        {
            content.setX(x);
        }

        updateVisibility(x);
    }

    /**
     * Needs setSelectionRegion to have run first, since selectionFrame is used here without a null
     * check. Unlike a tap, this does not make the frame visible. An index past the end creates
     * pool items through getItem.
     */
    public void selectItem(int index)
    {
        T item = shapeList.getItem(index);
        selectedIndex = index;
        onItemSelected(item.getX(), item.getY(), index, item);
        selectionFrame.setPosition(item.getX() - 2, item.getY() - 2);
    }

    public int getScrollX()
    {
        // Truncates the content x toward zero.
        return (int) content.getX();
    }

    /**
     * The count is read once here; if the list's count changes later, refresh picks up the new
     * value.
     */
    public void setItems(ShapePoolList<T> items)
    {
        shapeList = items;
        itemCount = items.getCount();
        attachItems();
    }

    public void setSnapEnabled(boolean snap)
    {
    }

    public void setSelectionRegion(ITextureRegion region)
    {
        // Attached to content, so the frame scrolls with the items and is positioned in content
        // coordinates.
        selectionFrame = new Sprite(0, 0, region, touchArea.getVertexBufferObjectManager());
        content.attachChild(selectionFrame);
    }

    public IEntity getContent()
    {
        return content;
    }

    protected void onItemHidden(T item)
    {
    }

    @Override
    public void setVisible(boolean visible)
    {
        // setIgnoreUpdate stops updates to the gallery, and so its running modifiers, while it is
        // hidden. Each pooled item is shown or hidden with it.
        super.setVisible(visible);

        setIgnoreUpdate(!visible);

        for (int i = 0; i < itemCount; i++)
        {
            GameUtils.setEntityVisible(shapeList.getItem(i), visible);
        }
    }

    protected void onItemShown(T item)
    {
    }

    protected void onItemSelected(float x, float y, int index, T item)
    {
    }

    public void onItemTapped(int index)
    {
    }

    /**
     * Called from the constructor after both children are attached.
     */
    public void onInit()
    {
    }

    public ShapePoolList<T> getItems()
    {
        return shapeList;
    }
}
