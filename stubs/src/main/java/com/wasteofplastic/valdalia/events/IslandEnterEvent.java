// Stand-in for ValdaLia's IslandEnterEvent: a player walked onto an owner's island.
package com.wasteofplastic.valdalia.events;

import java.util.UUID;

public record IslandEnterEvent(UUID player, UUID owner) {

    public UUID getPlayer() {
        return player;
    }

    public UUID getIslandOwner() {
        return owner;
    }
}
