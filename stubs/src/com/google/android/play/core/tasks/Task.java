// Stand-in for the Play Core Task: the result of an asynchronous call, read by unnamed's listener holders.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract boolean isComplete();
    public abstract boolean isSuccessful();
    public abstract ResultT getResult();
    public abstract Exception getException();
}
