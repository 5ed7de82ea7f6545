package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// CollageFlag
// ─────────────────────────────────────────────────────────────────────────────

public interface CollageFlag {
}
