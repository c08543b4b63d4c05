/*
 * Sets FilesActivity's two injected fields, the view model factory and a ready FilesViewModel.
 */
package com.garvimex.eclerk_pharma.presentation.main.files;

import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory;

/**
 * Sets FilesActivity's injected fields.
 */
public final class FilesActivity_MembersInjector {
  /**
   * Each method is a plain field write with no null check.
   */
  public static void injectViewModelFactory(FilesActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFilesViewModel(FilesActivity instance, FilesViewModel filesViewModel) {
    instance.filesViewModel = filesViewModel;
  }
}
