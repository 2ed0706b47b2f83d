/*
 * Keeps the same flat, nullable, 1-based paged slot list as the paged manager, but matches players
 * by sourceKey together with bindDeviceInfo.bindDid. swap exchanges two windows on the current
 * page and first pads the list so that the whole page exists. getCurPages gives an absolute slot
 * index when maximized and the page number otherwise. Removal sets a slot to null, so swapping and
 * indexing keep their positions.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource
import java.util.Collections

class PlayerManagerImpl @JvmOverloads constructor(private val windowCount: Int) : IPlayerManager {

    companion object {
        const val MAX_PLAYER_SIZE = 128
        const val INVALID_INDEX = -1
    }

    private val players: ArrayList<LCRealSource?> = ArrayList()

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
        if (index < players.size) {
            players[index] = player
        }
    }

    override fun swap(srcPos: Int, descPos: Int) {
        // srcPos and descPos are relative to the page, so start turns them into list indices.
        val start = (curPageIndexOfSplitState - 1) * windowCount
        // 填补空位
        if (start  <= players.size && start + windowCount >= players.size) {
            // Example: windowCount 4, page 2 and 6 players give start 4. Since 4 <= 6 and 8 >= 6,
            // two nulls are added, the size becomes 8, and every window on the page has a slot.
            for (i in 0 until start + windowCount - players.size) {
                addPlayer(null)
            }
        }

        // If the list is shorter than start, no padding is done, so the page's slots must already
        // exist or the swap indices fall past the end.
        Collections.swap(players, srcPos + start, descPos + start)
    }

    override fun getPlayer(pos: Int): LCRealSource? {
        if (players.size > pos) {
            return players[pos]
        }
        return null
    }

    override fun removePlayer(removePlayer: LCRealSource) {
        val playerSize = players.size
        for (index in 0 until playerSize) {
            val playerInList = players[index]
            // Removal compares sourceKey and bindDid, the same as containsPlayer.
            if (playerInList?.sourceKey == removePlayer.sourceKey
                && playerInList?.bindDeviceInfo?.bindDid == removePlayer.bindDeviceInfo.bindDid) {
                // The first match becomes null instead of being removed, so positions swapped
                // earlier stay where they are.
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
            if (playerInList?.sourceKey == player.sourceKey
                && playerInList?.bindDeviceInfo?.bindDid == player.bindDeviceInfo.bindDid) {
                return index
            }
        }
        // Same value as INVALID_INDEX.
        return -1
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
        return (curPageIndexOfSplitState - 1) * windowCount
     }

    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
        // Example: windowCount 4 on page 3. Maximized with winPos 1 gives slot 9. Not maximized
        // gives the page number 3, and winPos is not used.
        return if (isMaximized) {
            getStartIndex() + winPos
        }else {
            curPageIndexOfSplitState
        }
    }
}
