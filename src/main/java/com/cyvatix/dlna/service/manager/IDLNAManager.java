package com.cyvatix.dlna.service.manager;

/**
 * A DLNA stack the app casts through; IClingManager is the cling one.
 */
public interface IDLNAManager {
}
