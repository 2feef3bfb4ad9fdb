/*
 * Common base type for the paged sources whose items are AudioCategory values.
 */
package com.prirovik.music.source;

import com.prirovik.http.source.PagedListSource;
import com.prirovik.music.beans.AudioCategory;

public abstract class CategorySource extends PagedListSource<AudioCategory> {
}
