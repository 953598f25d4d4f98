// Name map (GUIDE §4): retrofit2's HttpException (r_2); its code() is the extension d in the callers' package.
@file:Suppress("ClassName")

package R2

typealias r_2 = retrofit2.HttpException
