/*
 * One furniture block of the catalog: id, kind, block-entity type, tank capacity, parts (also per
 * hinge side) and the blade model of a fan.
 */
package de.ixvenia.dtcfurniture.catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/** Ein Möbelblock des Katalogs. */
public final class BlockSpec {
    public final String id;
    public final String kind;
    /** Name des Block-Entity-Typs, oder null ohne Block-Entity. */
    public final @Nullable String be;
    /** Fassungsvermögen eines Tanks; 0 für alles andere. */
    public final int tank;
    public final @Nullable String blades;
    public final List<PartSpec> parts = new ArrayList<>();
    public final Map<String, List<PartSpec>> partsByHinge = new LinkedHashMap<>();

    public BlockSpec(String id, String kind, @Nullable String be, int tank, @Nullable String blades) {
        this.id = id;
        this.kind = kind;
        this.be = be;
        this.tank = tank;
        this.blades = blades;
    }

    public int partCount() {
        return parts.size();
    }

    /** Slots all parts hold together. */
    public int slotCount() {
        return parts.stream().mapToInt(PartSpec::slots).sum();
    }
}
