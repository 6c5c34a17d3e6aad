package com.qq.gdt.action.store.entity;

/** Delivers an error to the target record. */
class ActionRecord$2
    implements Runnable
{

    final Throwable val$error;

    final ActionRecord val$target;

    public void run()
    {
        // Hands the captured error to the target record when this task runs.
        val$target.onError(val$error);
    }

    ActionRecord$2(ActionRecord actionrecord, Throwable throwable)
    {
        val$target = actionrecord;
        val$error = throwable;
    }
}
