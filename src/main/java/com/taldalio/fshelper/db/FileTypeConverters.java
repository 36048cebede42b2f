package com.taldalio.fshelper.db;

public final class FileTypeConverters {
  /**
   * A null type is written as code 0. Reading never returns null.
   */
  public final int fileTypeToValue(FileType type) {
    return type != null ? type.getCode() : 0;
  }

  public final FileType valueToFileType(Integer value) {
    // Missing or unknown codes fall back to a plain file
    if (value != null) {
      final FileType type = FileType.Companion.parse(value);
      if (type != null) {
        return type;
      }
    }
    return FileType.File;
  }
}
