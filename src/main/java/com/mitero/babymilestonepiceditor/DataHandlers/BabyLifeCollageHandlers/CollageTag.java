package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// CollageTag
// ─────────────────────────────────────────────────────────────────────────────

public interface CollageTag {
}
