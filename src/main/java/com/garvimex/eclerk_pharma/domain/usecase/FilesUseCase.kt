/*
 * Declares an injectable use case that has no members.
 */
package com.garvimex.eclerk_pharma.domain.usecase

import javax.inject.Inject

class FilesUseCase @Inject constructor() {

}
