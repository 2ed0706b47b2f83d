/*
 * Keeps a flat list of nullable LCRealSource slots for a paged window grid and turns a 1-based
 * page number into slot indices. Players are appended in order. Removal sets a slot to null
 * instead of shifting the list, so the indices of other players stay the same. Players are matched
 * by signKey. The page counter, changed by nextPage, previousPage or initPageIndexOfSplitState,
 * feeds getStartIndex, and getCurPages adds a window position to that.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

class PagePlayerManagerImpl @JvmOverloads constructor(private val windowCount: Int) : IPlayerManager {

    companion object {
        const val MAX_PLAYER_SIZE = 128
        const val INVALID_INDEX = -1
    }

    private val players: ArrayList<LCRealSource?> = ArrayList()
    /**
     * Neither nextPage nor previousPage limits this value, so it can reach zero or below, and
     * getStartIndex then turns negative.
     */
    private var curPageIndexOfSplitState: Int = 1//当前页的索引，从 1 开始

    override fun addPlayers(players: List<LCRealSource>) {
        players.forEach {
            addPlayer(it)
        }
    }

    override fun addPlayer(player: LCRealSource?) {
        players.add(player)
    }

    override fun editPlayer(index: Int, player: LCRealSource?) {
        // An index at or past the end is ignored rather than appended, so this never grows the
        // list.
        if (index < players.size) {
            players[index] = player
        }
    }

    override fun swap(srcPos: Int, descPos: Int) {
    }

    override fun getPlayer(pos: Int): LCRealSource? {
        // A position past the end gives null, the same result as a cleared slot.
        if (players.size > pos) {
            return players[pos]
        }
        return null
    }

    override fun removePlayer(removePlayer: LCRealSource) {
        val playerSize = players.size
        for (index in 0 until playerSize) {
            val playerInList = players[index]
            // Only the first match is cleared. The slot stays as null so later indices do not
            // move.
            if (playerInList?.signKey == removePlayer.signKey)  {
                players[index] = null
                return
            }
        }
    }

    override fun clearPlayers() {
        players.clear()
    }

    override fun getPlayerSize(): Int {
        return players.size
    }

    override fun containsPlayer(player: LCRealSource): Int {
        val playerSize = players.size
        for (index in 0 until playerSize) {
            val playerInList = players[index]
            if (playerInList?.signKey == player.signKey)  {
                return index
            }
        }
        return INVALID_INDEX
    }

    override fun nextPage() {
        curPageIndexOfSplitState++
    }

    override fun previousPage() {
        curPageIndexOfSplitState--
    }

    internal fun initPageIndexOfSplitState(curPageIndex: Int) {
        curPageIndexOfSplitState = curPageIndex
    }

    override fun getStartIndex(): Int {
        // Example: with windowCount 4 on page 3, the first slot is (3 - 1) * 4 = 8.
        return (curPageIndexOfSplitState - 1) * windowCount
    }

    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
       // isMaximized is ignored here. With windowCount 4 on page 3, winPos 2 gives slot 10.
       return getStartIndex() + winPos
    }

}
