// Stand-in for ValdaLia's IslandEnterEvent: a player walked onto an owner's island.
package com.wasteofplastic.valdalia.events;

import java.util.UUID;

public record IslandEnterEvent(UUID getPlayer, UUID getIslandOwner) {
}
