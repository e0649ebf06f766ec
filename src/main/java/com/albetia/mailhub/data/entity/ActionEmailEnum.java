package com.albetia.mailhub.data.entity;

/**
 * Action on local: mask for read, flag, requesting server;
 * move: for move to trash, archive, inbox...
 */
public enum ActionEmailEnum {
    /**
     * Codes 1 and 2 are the values stored in EmailAction.action and Email.action: 1 mask, 2 move.
     */
    MASK(1),
    MOVE(2);
    private int action;

    ActionEmailEnum(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
