package com.leon.base.event;

/**
 * Posted after the ad config was fetched and stored.
 */
public class MarketCommentAdConfigEvent {
}
