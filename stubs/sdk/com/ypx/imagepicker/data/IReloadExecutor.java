// Stands in for YImagePicker's picker reload executor (com.ypx.imagepicker.data): a type the
// presenters take.
package com.ypx.imagepicker.data;

public interface IReloadExecutor {
}
