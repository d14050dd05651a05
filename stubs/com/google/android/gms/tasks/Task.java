// Stand-in for Google Play services' com.google.android.gms.tasks, which no registry here serves.
// The stand-in services finish their work before they hand a task back, so a task is already
// complete: a listener added to it is called at once. Only the members that are called.
package com.google.android.gms.tasks;

public class Task<TResult>
{
    Task( TResult result, Exception exception )
    {
        _result = result;
        _exception = exception;
    }


    public boolean isSuccessful()
    {
        return _exception == null;
    }


    public TResult getResult()
    {
        if (_exception != null)
        {
            throw new IllegalStateException( _exception );
        }
        return _result;
    }


    public Exception getException()
    {
        return _exception;
    }


    public Task<TResult> addOnCompleteListener( OnCompleteListener<TResult> listener )
    {
        listener.onComplete( this );
        return this;
    }


    private final TResult   _result;
    private final Exception _exception;
}
