package com.qq.gdt.action.store.entity;

/** Delivers a result to the target record. */
class ActionRecord$1
    implements Runnable
{

    final int val$id;

    final Object val$payload;

    final ActionRecord val$target;

    public void run()
    {
        // Runs the callback with the id and payload captured at construction, on whatever thread
        // executes this task.
        val$target.onResult(val$id, val$payload);
    }

    ActionRecord$1(ActionRecord actionrecord, int i, Object obj)
    {
        val$target = actionrecord;
        val$id = i;
        val$payload = obj;
    }
}
