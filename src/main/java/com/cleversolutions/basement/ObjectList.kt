/*
 * Keeps a singly linked list with the newest value first, walked from getHead through getNext. add
 * removes an equal value first, so a list built only with add and remove holds each value once;
 * adding A, B, then A leaves A, B.
 */
package com.cleversolutions.basement

open class ObjectList<T> {

    class Node<T>(private val value: T, private var next: Node<T>?){

        fun getNext() = next

        fun getValue() = value

        fun setNext(node: Node<T>?) {
            next = node
        }

    }

    private var head: Node<T>? = null


    fun add(newValue: T) {
        remove(newValue)
        head = Node(newValue, head)
    }

    fun remove(toRemove: T) {
        var previous: Node<T>? = null
        var current = head
        while (current != null) {
            val next = current.getNext()
            if (current.getValue() == toRemove) {
                if (previous == null) {
                    head = next
                } else {
                    previous.setNext(next)
                }
                return
            }
            previous = current
            current = next
        }
    }

    fun getHead() = head
}
