// Stand-in for ValdaLia's IslandExitEvent: a player walked off an island.
package com.wasteofplastic.valdalia.events;

import java.util.UUID;

public record IslandExitEvent(UUID getPlayer) {
}
