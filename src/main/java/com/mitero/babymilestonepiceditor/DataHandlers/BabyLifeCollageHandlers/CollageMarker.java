package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// CollageMarker
// ─────────────────────────────────────────────────────────────────────────────

public interface CollageMarker {
}
