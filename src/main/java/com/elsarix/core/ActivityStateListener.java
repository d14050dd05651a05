package com.elsarix.core;

/**
 * Base of the controllers that follow the Activity's life cycle. Nothing calls into it yet, so it
 * holds no members.
 */
public abstract class ActivityStateListener
{
}
