package com.lc.media.components.live.manager;

import com.lc.media.components.live.source.LCRealSource;

import java.util.List;

/**
 * Paged list of play sources behind the multi-window live plugins: one nullable slot per source,
 * pages of windowCount slots, page numbers from 1. Declared in Java so that Kotlin callers may
 * read the getters either as manager.startIndex or as manager.getStartIndex().
 */
public interface IPlayerManager {

    void addPlayers(List<LCRealSource> players);

    /**
     * null adds an empty slot
     */
    void addPlayer(LCRealSource player);

    void editPlayer(int index, LCRealSource player);

    /**
     * Swaps two windows of the current page; positions are within the page.
     */
    void swap(int srcPos, int descPos);

    /**
     * null for an empty slot or a position past the end
     */
    LCRealSource getPlayer(int pos);

    void removePlayer(LCRealSource removePlayer);

    void clearPlayers();

    int getPlayerSize();

    /**
     * @return the slot of the source, or -1 when it is not in the list
     */
    int containsPlayer(LCRealSource player);

    void nextPage();

    void previousPage();

    /**
     * list index of the current page's first window
     */
    int getStartIndex();

    /**
     * @param isMaximized whether one window fills the view
     * @param winPos      position of the window in the page, from 1
     */
    int getCurPages(boolean isMaximized, int winPos);

    /**
     * As getCurPages(isMaximized, winPos) for the page's first window.
     */
    default int getCurPages(boolean isMaximized) {
        return getCurPages(isMaximized, 1);
    }
}
