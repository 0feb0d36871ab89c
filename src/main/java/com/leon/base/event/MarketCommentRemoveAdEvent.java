package com.leon.base.event;

/**
 * Posted when a comment has removed the ads.
 */
public class MarketCommentRemoveAdEvent {
}
