/*
 * Adds hit points, a type code and a fix value to a placed map object; MapLoader reads all three
 * from each obstacle entry. copyFrom carries them over only when the source is itself an obstacle.
 */
package com.zensarel.game.zombieage2.map;

public class ObstacleObject extends VisibleObject {

    private int hp;
    private int type;
    private int fix;

    private void copyObstacle(ObstacleObject node) {
        // This repeats the base copy already done in copyFrom; it only rewrites the same id,
        // position and scale values.
        super.copyFrom(node);
        setHp(node.getHp());
        setType(node.getType());
        setFix(node.getFix());
    }

    @Override
    public void copyFrom(VisibleObject node) {
        super.copyFrom(node);
        // With a plain VisibleObject as the source, hp, type and fix keep their current values.
        if (node instanceof ObstacleObject) {
            copyObstacle((ObstacleObject) node);
        }
    }

    public int getHp() {
        return hp;
    }

    public int getType() {
        return type;
    }

    public int getFix() {
        return fix;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
